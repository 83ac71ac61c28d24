/*
 * Carries the settings for a client connection: account, requested scopes, client package name,
 * connection hint, sign-in options and a session id. The constructor replaces a null scope set,
 * options map or sign-in options with an empty or default value. It then computes allScopes once,
 * as the union of the scopes and the a collection of each options-map value. Builder fills in the
 * account, scopes, package name and hint and leaves the rest empty.
 */
package app.playservices;

import android.accounts.Account;
import android.view.View;

import androidx.collection.ArraySet;

import com.google.android.gms.common.api.Scope;

import app.playservices.o_2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public final class ClientSettings {

    @Nullable
    private final Account account;

    private final Set<Scope> scopes;

    private final String clientPackageName;

    private final y1.a_2 signInOptions;

    /**
     * The only field that can change after construction, through setSessionId; it is null until
     * set.
     */
    private Integer sessionId;
    private final String connectionHint;

    private final Set<Scope> allScopes;
    private final Map<com.google.android.gms.common.api.a_2<?>, o_2> optionsMap;
    @Nullable
    private final View view;
    private final int gravity;


    public ClientSettings(@Nullable Account account, Set<Scope> scopes,
                          Map<com.google.android.gms.common.api.a_2<?>, o_2> optionsMap, int gravity, @Nullable View view, String clientPackageName, String connectionHint,
                          @Nullable y1.a_2 signInOptions, boolean useDefaultProvider) {
        this.account = account;
        // A given set is wrapped as a read-only view, not copied, so later changes the caller
        // makes to that set show through getScopes but not through allScopes.
        this.scopes = scopes == null ? Collections.emptySet() : Collections.unmodifiableSet(scopes);
        this.optionsMap = optionsMap == null ? Collections.emptyMap() : optionsMap;
        this.view = view;
        this.gravity = gravity;
        this.clientPackageName = clientPackageName;
        this.connectionHint = connectionHint;
        this.signInOptions = signInOptions == null ? y1.a_2.k : signInOptions;



        // allScopes is a snapshot. For example, scopes {A} and one options value holding {A, B}
        // give {A, B}, with the HashSet keeping the duplicate A once.
        Set<Scope> set = new HashSet<>(this.scopes);

        for (o_2 apiSettings : this.optionsMap.values()) {
            set.addAll(apiSettings.a);
        }

        this.allScopes = Collections.unmodifiableSet(set);
    }

    public Account getAccount() {
        return this.account;
    }

    /**
     * With no account, a new placeholder Account is built on each call; callers get a non-null
     * value, but it is never stored.
     */
    public Account getAccountOrDefault() {
        Account account = this.account;
        return account != null ? account : new Account("<<default account>>", "com.google");
    }

    public Set<Scope> getAllScopes() {
        return this.allScopes;
    }

    public String getClientPackageName() {
        return this.clientPackageName;
    }

    public Set<Scope> getScopes() {
        return this.scopes;
    }

    public final y1.a_2 getSignInOptions() {
        return this.signInOptions;
    }

    public final Integer getSessionId() {
        return this.sessionId;
    }

    public final String getConnectionHint() {
        return this.connectionHint;
    }

    public final void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public static final class Builder {
        @Nullable
        private Account account;
        private ArraySet<Scope> scopes;


        private String clientPackageName;
        private String connectionHint;
        /**
         * Starts at the same default the constructor uses for a null value, so build() never
         * passes null sign-in options.
         */
        private y1.a_2 signInOptions = y1.a_2.k;

        public final Builder addScopes(Collection<Scope> collection) {
            // The scope set is created on the first call, and later calls add to it; a builder
            // with no addScopes call passes null, which the constructor turns into an empty set.
            if (this.scopes == null) {
                this.scopes = new ArraySet<>();
            }
            this.scopes.addAll(collection);
            return this;
        }

        /**
         * Builder has no options map, view or session id: build() passes a null map, gravity 0 and
         * a null view.
         */
        public ClientSettings build() {
            return new ClientSettings(this.account, this.scopes, null, 0, null, this.clientPackageName, this.connectionHint,
                    this.signInOptions, false);
        }

        public Builder setClientPackageName(String clientPackageName) {
            this.clientPackageName = clientPackageName;
            return this;
        }


        public final Builder setAccount(@Nullable Account account) {
            this.account = account;
            return this;
        }

        public final Builder setConnectionHint(String connectionHint) {
            this.connectionHint = connectionHint;
            return this;
        }
    }
}
