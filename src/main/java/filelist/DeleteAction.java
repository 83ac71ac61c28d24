/*
 * Deletes each item's file or folder on a background thread with commons-io's deleteQuietly. It
 * then removes the deleted items' rows from the host's adapter and shows a toast when some items
 * could not be deleted. The constructor copies the list, so later changes to the caller's list do
 * not change what is deleted or the count compared at the end.
 */
package filelist;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.filebrowser.FileListHost;
import files.FileItem;

import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.R;

/**
 * Deletes a list of files or folders for a file list screen, then takes their rows out of the
 * host's list.
 */
public abstract class DeleteAction extends AsyncTask<Object, Void, List<FileItem>> {

    private final FileListHost host;
    private final List<FileItem> items;
    private ProgressDialog progressDialog;

    protected DeleteAction(FileListHost host, List<FileItem> items) {
        this.host = host;
        this.items = new ArrayList<>(items);
    }

    @Override
    protected void onPreExecute() {
        // With no host activity, no progress dialog is shown; onPostExecute checks for null before
        // dismissing.
        if (host.getHostActivity() != null) {
            progressDialog = ProgressDialog.show(host.getHostActivity(), "", "Deleting...", true);
        }
    }

    @Override
    protected List<FileItem> doInBackground(Object... params) {
        List<FileItem> deleted = new ArrayList<>();
        for (FileItem item : items) {
            // deleteQuietly removes a folder with its contents and returns false instead of
            // throwing; only items it reports as gone are passed on.
            if (org.apache.commons.io.FileUtils.deleteQuietly(item.file)) {
                deleted.add(item);
            }
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(List<FileItem> deleted) {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A detached host gets neither a list update nor a toast.
        if (host.getHostActivity() == null) {
            return;
        }
        FileListAdapter adapter = host.getFileAdapter();
        if (adapter != null) {
            adapter.removeItems(deleted);
        }
        // Example: 3 items where 1 fails leaves 2 rows removed and shows the permission message.
        if (deleted.size() < items.size()) {
            Toast.makeText(host.getHostActivity(), R.string.no_del_perm_denied_label, Toast.LENGTH_LONG).show();
        }
    }
}
