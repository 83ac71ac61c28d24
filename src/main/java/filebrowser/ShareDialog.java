/*
 * Offers a one-entry chooser that, when picked, sends all the given file items to another app in
 * one ACTION_SEND_MULTIPLE intent with the stored MIME type, subject and text. File uris come from
 * FileUtils.getFileUri.
 */
package filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

import files.FileItem;

import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;

public class ShareDialog extends AlertDialog.Builder {
    private final List<FileItem> items;
    private final String mimeType;
    private final String subject, text;
    private final Activity activity;

    public ShareDialog(Activity activity, String mimeType, List<FileItem> files,
                       String subject, String text) {
        super(activity);
        this.activity = activity;
        this.items = files;
        this.mimeType = mimeType;
        this.subject = subject;
        this.text = text;
    }

    private void sendMultiple() {
        ArrayList<Uri> fileUris = new ArrayList<>();
        for (FileItem item : items) {
            // Null items are skipped, and if none remain no intent is sent.
            if (item != null) {
                Uri uri = FileUtils.getFileUri(activity, item.file);
                fileUris.add(uri);
            }
        }
        if (fileUris.size() > 0) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
            // From Android N the read grant is added to the intent's flags; on older versions
            // setFlags replaces all flags with the new-task flag.
            if (VERSION.SDK_INT >= VERSION_CODES.N)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            else intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // A failed start, such as when no app handles the intent, is logged and otherwise
            // ignored.
            try {
                activity.startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    class ShareClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Index 0 is the only entry that createDialog adds.
            if (which == 0)
                sendMultiple();
        }
    }

    /**
     * The args are not read; the list holds a single entry, which the listener maps to
     * sendMultiple.
     */
    public AlertDialog createDialog(Object... args) {
        setTitle("Share Via");
        List<String> apps = new ArrayList<>();
        apps.add("Apps(e.g Email, Drive)");
        ShareDialog.ShareClickListener listener = new ShareDialog.ShareClickListener();
        setItems(apps.toArray(new String[apps.size()]), listener);
        setCancelable(true);
        return create();
    }
}
