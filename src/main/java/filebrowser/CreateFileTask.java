/*
 * Creates an empty file or a folder on a background thread behind an indeterminate progress
 * dialog, then reports the outcome in the host activity. A writable folder is handled by
 * FileCreator using the plain path. A folder that is not writable falls back to UriFileCreator
 * when useUri is set and a uri and tag were supplied. The result travels as a FileResult ordinal,
 * which onPostExecute turns into a new adapter item or a toast.
 */
package filebrowser;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import app.filebrowser.FileListHost;
import files.FileItem;

import java.io.File;

import my.mobi.android.apps4u.sdcardmanager.R;

class CreateFileTask extends AsyncTask<Object, Void, Integer> {
    private final FileType kind;
    private final FileListHost host;
    private ProgressDialog progressDialog;
    /**
     * Set in doInBackground and read in onPostExecute to build the FileItem added to the adapter.
     */
    private File file;
    private final Uri uri;
    private final String tag;
    private final boolean useUri;

    CreateFileTask(FileListHost host, final FileType kind, boolean useUri, Uri uri, String tag) {
        this.host = host;
        this.kind = kind;
        this.useUri = useUri;
        this.uri = uri;
        this.tag = tag;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        // Parameters are positional: the parent folder first, then the full path of the new entry,
        // in the order NewFileDialog passes them.
        File folder = (File) params[0];
        String destPath = (String) params[1];
        // The result is a FileResult ordinal
        Integer result = 1;
        // The default 1 stays when the folder is missing, or unwritable with no uri and tag, and
        // shows as permission denied.
        if (folder.exists()) {
            if (folder.canWrite()) {
                file = new File(destPath);
                FileCreator creator = new FileCreator(destPath);
                result = creator.createFile(kind).ordinal();
            } else if (useUri && uri != null && tag != null) {
                file = new File(destPath);
                UriFileCreator creator = new UriFileCreator(host.getHostActivity(), folder.getPath(), uri, destPath, tag);
                // Kept if the creator throws, so an exception ends as this result instead of
                // escaping the task.
                FileResult createResult = FileResult.FILESYSTEM_NOT_WRITEABLE;
                try {
                    createResult = creator.createFile(kind);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = createResult.ordinal();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Any ordinal other than 0, 1 or 2 shows nothing and only dismisses the dialog.
        switch (result) {
            case 0:
                host.getFileAdapter().add(new FileItem(file, false));
                break;
            case 1:
                Toast.makeText(host.getHostActivity(), "Permission Denied",
                        Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(host.getHostActivity(),
                        R.string.file_already_exist, Toast.LENGTH_LONG).show();
                break;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate, with an empty title and message; onPostExecute dismisses it once the
        // result arrives.
        progressDialog = ProgressDialog.show(host.getHostActivity(), "", "", true);
    }
}
