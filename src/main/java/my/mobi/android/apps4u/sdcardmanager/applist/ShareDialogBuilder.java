/*
 * Builds a Share Via dialog with one item, and choosing it starts a SendApkTask for the given
 * apps. buildDialog sets the output folder to apps_backup under external storage and passes it to
 * ShareClickListener. The listener runs the task when item 0 is tapped.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.util.ArrayList;

class ShareDialogBuilder extends AlertDialog.Builder {
    private final Activity activity;
    private final ArrayList<AppInfo> apps;

    ShareDialogBuilder(final Activity activity, final ArrayList<AppInfo> apps) {
        super(activity);
        this.activity = activity;
        this.apps = apps;
    }

    public AlertDialog buildDialog(final Object... params) {
        setTitle("Share Via");
        // The slash check keeps a single separator in the joined path, so /storage/emulated/0
        // becomes /storage/emulated/0/apps_backup/.
        String destDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!destDir.endsWith("/")) {
            destDir += "/";
        }
        destDir += "apps_backup/";
        final ArrayList<String> items = new ArrayList<String>();
        items.add("Apps(e.g Email)");
        ShareClickListener listener = new ShareClickListener(destDir);
        setItems(items.toArray(new String[items.size()]), listener);
        setCancelable(true);
        return create();
    }

    class ShareClickListener implements DialogInterface.OnClickListener {
        private final String path;

        ShareClickListener(String path) {
            super();
            this.path = path;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Index 0 is the only entry added in buildDialog, and any other index does nothing.
            if (which == 0) {
                new SendApkTask(ShareDialogBuilder.this.activity, ShareDialogBuilder.this.apps, path, "image/*").execute();
            }
        }
    }
}
