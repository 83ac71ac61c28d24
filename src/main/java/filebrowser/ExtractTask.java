package filebrowser;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;

import my.mobi.android.apps4u.sdcardmanager.archive.ArchiveHelper;

/**
 * Extracts a zip, tar or jar archive into the target folder through ArchiveHelper, then lists
 * that folder again.
 */
class ExtractTask extends AsyncTask<File, Void, Void> {
    private final FileBrowserFragment fragment;
    private final boolean overwrite;
    private final String targetPath;
    private ProgressDialog progressDialog;

    ExtractTask(FileBrowserFragment fragment, boolean overwrite, String targetPath) {
        this.fragment = fragment;
        this.overwrite = overwrite;
        this.targetPath = targetPath;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(fragment.getHostActivity(), "", "Extract...", true);
    }

    @Override
    protected Void doInBackground(File... archives) {
        ArchiveHelper.mInstance.extract(targetPath, archives[0], overwrite);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fragment.getHostActivity() != null)
            fragment.navigateTo(targetPath);
    }
}
