/*
 * Runs ArchiveHelper's extract for one archive on a background thread while a progress dialog
 * shows. Afterwards, if the fragment still has its activity, it lists targetPath again and shows a
 * toast when extract returned false. Only archives[0] is read, so execute is given a single
 * archive.
 */
package filebrowser;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.archive.ArchiveHelper;

/**
 * Extracts a zip, tar or jar archive into the target folder through ArchiveHelper, then lists
 * that folder again, saying so when the extraction stopped part way.
 */
class ExtractTask extends AsyncTask<File, Void, Boolean> {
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
    protected Boolean doInBackground(File... archives) {
        // overwrite is passed straight to ArchiveHelper, which decides what happens to files that
        // already exist in targetPath.
        return ArchiveHelper.mInstance.extract(targetPath, archives[0], overwrite);
    }

    @Override
    protected void onPostExecute(Boolean extracted) {
        // Dismissing can throw once the window is gone, so errors here are caught and printed.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fragment.getHostActivity() != null) {
            // The failure toast is extra; the target folder is listed again whether or not
            // extraction succeeded.
            if (!extracted)
                Toast.makeText(fragment.getHostActivity(), R.string.extract_failed, Toast.LENGTH_LONG).show();
            fragment.navigateTo(targetPath);
        }
    }
}
