/*
 * Opens the user's email app with a feedback message addressed to a given recipient.
 * sendFeedbackEmail builds a default body that leaves blank lines for the user's text, then adds a
 * separator and a block of device details: device name from getDeviceName (which uses capitalize),
 * the Android release, and the app version from getVersionName. A subject or body passed by the
 * caller replaces the matching default. The mailto intent goes through a system chooser, and the
 * call does nothing if no app can handle it.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

class FeedbackEmailSender {
    private final Activity activity;

    public FeedbackEmailSender(Activity activity){
        this.activity = activity;
    }
    /**
     * Upper-cases only the first character and leaves the rest as it is, so "samsung" becomes
     * "Samsung". Null or empty input gives "".
     */
    private String capitalize(String str){
        if(str == null || str.length() == 0){
            return "";
        }
        char first = str.charAt(0);
        if(Character.isUpperCase(first)){
            return str;
        }else{
            return Character.toUpperCase(first) + str.substring(1);
        }
    }
    /**
     * Returns "" rather than null when the context or package manager is missing, or when the
     * package lookup throws NameNotFoundException. This keeps the version line in the email
     * filled.
     */
    private static String getVersionName(Context context) {

        if(context != null) {
            try{
                PackageManager pm = context.getPackageManager();
                if(pm != null){
                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                    return pi != null ? pi.versionName : "";
                }
            } catch(PackageManager.NameNotFoundException x){

            }
        }
        return "";
    }
    private String getDeviceName(){
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String out;
        // Avoids repeating the maker when the model string already contains it. For example,
        // manufacturer "LGE" with model "LGE Nexus" gives "LGE Nexus", while "samsung" with
        // "SM-G900" gives "Samsung SM-G900".
        if(model.startsWith(manufacturer)){
            out = capitalize(model);
        }else{
            out = capitalize(manufacturer)+" "+model;
        }
        return out;
    }
    public void sendFeedbackEmail(String feedbackEmail, String subject, String email_txt){
        if(activity == null) return;
        StringBuilder builder = new StringBuilder();
        // Leading blank lines leave room above the separator for the user to type their message.
        builder.append("\n\n\n\n");
        builder.append("------------------------------------\n\n");
        builder.append(activity.getString(R.string.feedback_email_header)).append("\n\n");
        builder.append("\n"+activity.getString(R.string.email_heading_android_device,
                getDeviceName()));
        builder.append("\n"+activity.getString(R.string.email_heading_android_version,
                              Build.VERSION.RELEASE));
        builder.append("\n"+activity.getString(R.string.email_heading_app_version,
                                                     getVersionName(activity)));
        String subject_line = activity.getString(R.string.feedback_email_subject_line, "Bluetooth File Share");
        // A mailto Uri with ACTION_SENDTO limits the handlers to email clients, and feedbackEmail
        // becomes the recipient.
        Uri uri = Uri.fromParts("mailto", feedbackEmail, null);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject != null ? subject : subject_line);
        intent.putExtra(Intent.EXTRA_TEXT, email_txt != null ? email_txt : builder.toString());
        // The chooser lets the user pick a mail app. If none exists, ActivityNotFoundException is
        // swallowed and no email is sent.
        try{
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)));
        }catch(ActivityNotFoundException ignored){}
    }
}
