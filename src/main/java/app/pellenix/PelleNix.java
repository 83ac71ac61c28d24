/*
 * Provides one shared reader for a default sign-in account stored in the private SharedPreferences
 * file "com.google.android.gms.signin". getInstance creates that instance on first use from the
 * application context, under a static lock, and each preference read holds an instance lock. The
 * account is found in two steps: one key holds an id, and that id names a second key whose text is
 * handed to GoogleSignInAccount.o.
 */
package app.pellenix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.playservices.ArgumentChecks;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class PelleNix {

    @GuardedBy("staticLock")
    private static PelleNix instance;

    private static final Lock staticLock = new ReentrantLock();
    private final Lock lock = new ReentrantLock();

    @GuardedBy("lock")
    private final SharedPreferences prefs;

    PelleNix(Context context) {
        this.prefs = context.getSharedPreferences(
                "com.google.android.gms.signin",
                Context.MODE_PRIVATE
        );
    }

    public static PelleNix getInstance(Context context) {
        ArgumentChecks.checkNotNull(context);
        staticLock.lock();
        PelleNix result;
        try {
            if (instance == null) {
                // Stores the application context, so the shared instance keeps no reference to the
                // caller's own context.
                instance = new PelleNix(context.getApplicationContext());
            }
            result = instance;
        } finally {
            staticLock.unlock();
        }
        return result;
    }

    public GoogleSignInAccount getDefaultSignInAccount() {
        // For example, if defaultGoogleSignInAccount holds "123", the account text is read from
        // the key "googleSignInAccount:123".
        String str = this.getString("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(str)) {
            str = this.getString(buildKey("googleSignInAccount", str));
            if (str != null) {
                try {
                    // A JSONException, an empty id or a missing entry all end in null.
                    return GoogleSignInAccount.o(str);
                } catch (JSONException ignored) {}
            }
        }
        return null;
    }

    protected final String getString(String key) {
        this.lock.lock();
        String str;
        try {
            str = this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }
        return str;
    }

    private static final String buildKey(String prefix, String id) {
        // The capacity is the prefix, a colon and the id. For prefix "googleSignInAccount" (19
        // characters) and id "123", it is 23.
        return new StringBuilder(prefix.length() + 1 + String.valueOf(id).length())
                .append(prefix).append(":").append(id).toString();
    }
}
