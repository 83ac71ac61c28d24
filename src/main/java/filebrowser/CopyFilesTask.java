/*
 * Copies or moves a list of file items into a target folder on a background thread, then updates
 * the host's UI. The constructor builds a progress dialog only when the host has an activity.
 * onPreExecute sets the dialog up and shows it, doInBackground advances it once per item, and
 * onPostExecute dismisses it; onCancelled also goes through onPostExecute. The background result,
 * 1 or 2, picks the toast. On success the task either starts a ListFilesTask on the target or
 * removes moved items from the current adapter. The shared selection in MainActivity is cleared
 * whenever the task ends.
 */
package filebrowser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import filelist.FileListAdapter;
import app.filebrowser.BaseApplication;
import app.filebrowser2.ScanMode;
import files.FileItem;
import files.FileOps;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.MainActivity;
import my.mobi.android.apps4u.sdcardmanager.SDCardManagerApp;

class CopyFilesTask extends AsyncTask<Object, Void, Integer> {
    private final List<FileItem> items;
    private final File target;
    private final FragmentHost host;
    private final boolean move, refreshList;
    /**
     * Null when there is no host or host activity, and every use checks for null first.
     */
    private ProgressDialog progressDialog;
    /**
     * Shown in a toast only when the result is 1 and the activity is still present.
     */
    private final String message;

    CopyFilesTask(String message, boolean move, FragmentHost host,
                  File target, List<FileItem> files, boolean refreshList) {
        this.host = host;
        this.target = target;
        this.items = files;
        this.move = move;
        this.refreshList = refreshList;
        if (host != null) {
            if (host.getHostActivity() != null)
                progressDialog = new ProgressDialog(host.getHostActivity());
            else {
                Activity activity = host.getHostActivity();
                if (activity != null)
                    progressDialog = new ProgressDialog(activity);
            }
        }
        if (progressDialog != null)
            progressDialog.setMax(files.size());
        this.message = message;
    }

    @Override
    protected Integer doInBackground(Object... param) {
        // 1 = done, 2 = target not writable, or an item not available or failing
        int result = 1;
        try {
            // The target must be an existing, writable folder; otherwise no item is touched and
            // the whole result is 2.
            if (!target.exists() || !target.isDirectory() || !target.canWrite())
                return 2;
            for (FileItem item : items) {
                try {
                    // A missing or failing item gives 2, even when the other items succeed.
                    if (item.isAvailable()) {
                        if (move) {
                            // An available item that is neither a directory nor a file is skipped
                            // and leaves the result unchanged.
                            if (item.isDirectory()) {
                                FileOps.moveDirectory(item.file, target, false);
                            } else if (item.isFile()) {
                                FileOps.moveFile(item.file, target, false);
                            }
                        } else {
                            if (item.isDirectory())
                                FileOps.copyDirectory(item.file, target);
                            else if (item.isFile())
                                FileOps.copyFile(item.file, target);
                        }
                    } else result = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = 2;
                }
                // Progress advances for every item, including failed or skipped ones, so a list of
                // 4 items ends at 4 of 4.
                if (progressDialog != null)
                    progressDialog.incrementProgressBy(1);
            }
        } catch (Throwable e) {
            // An error outside the per-item handling is logged, and the result reached so far is
            // still returned.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs before any check, so every finish, cancelled or not, empties the selection.
        MainActivity.selectedFiles.clear();
        Activity activity = host.getHostActivity();
        if (!isCancelled() && activity != null) {
            if (result == 1) {
                if (refreshList) {
                    BaseApplication application = (SDCardManagerApp) activity.getApplication();
                    boolean showHidden = activity.getIntent().getBooleanExtra(
                            "show_hidden", false);
                    // The relist opens the target folder at scroll position 0; ListFilesTask does
                    // not read the ScanMode it is given.
                    new ListFilesTask(application.getSortMode(), host,
                            target.getAbsolutePath(), application
                            .getThumbnailLoader(), showHidden, 0)
                            .execute(ScanMode.ALL);
                }
                // Without a relist, moved items are taken out of the current adapter, using a copy
                // of the list; a copy changes nothing.
                if (move && !refreshList) {
                    FileListAdapter adapter = host.getFileAdapter();
                    List<FileItem> movedItems = new ArrayList<>(items);
                    if (movedItems.size() > 0)
                        adapter.removeItems(movedItems);
                }
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } else if (result == 2) {
                Toast.makeText(activity, "Permission Denied",
                        Toast.LENGTH_LONG).show();
            }
        }
        // The dialog is dismissed also when the task was cancelled or the activity is gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCancelled(Integer result) {
        // Sends cancellation through onPostExecute, where isCancelled is true, so no toast, relist
        // or adapter change happens.
        onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        if (!isCancelled()) {
            if (progressDialog != null) {
                progressDialog.setCancelable(true);
                progressDialog.setMessage("Copying...");
                // One item gets an indeterminate spinner; two or more get a horizontal bar running
                // from 0 to the item count.
                if (items.size() == 1)
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                else
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(items.size());
                progressDialog.setProgress(0);
                progressDialog.show();
            }
        }
    }
}
