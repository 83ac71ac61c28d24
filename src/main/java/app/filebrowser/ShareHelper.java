/*
 * Shares one file through the system chooser as an ACTION_SEND stream with a subject and text, or
 * shows a toast when no app handles the MIME type.
 */
package app.filebrowser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;

public class ShareHelper {
    private final Activity activity;
    public ShareHelper(Activity activity){
        this.activity = activity;
    }

    public void share(File file,String mimeType,String content){
        String subject = "File:";

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri fileUri = FileUtils.getFileUri(activity, file);
        shareIntent.setType(mimeType);
        // Grants the receiving app read access to the URI for this send.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A file named report.pdf gives the subject 'File:report.pdf'.
        subject+=file.getName();
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);

        Intent chooser = Intent.createChooser(shareIntent, "Share");
        // Checked on the bare intent rather than the chooser, because a chooser intent always
        // resolves.
        if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                activity.startActivity(chooser);
            } catch (ActivityNotFoundException e) {

            }
        } else {
            Toast.makeText(activity, "No relevant application installed on this device!", Toast.LENGTH_LONG).show();
        }
    }

}
