/*
 * Deletes a chosen set of search results in the background and rebuilds the search list from the
 * paths that remain. Removed paths are taken out of mAllFiles, the list the caller passed in,
 * which onPostExecute later reads to rebuild the view. Any item that cannot be deleted turns the
 * whole result into PERMISSION_DENIED.
 */
package my.mobi.android.apps4u.sdcardmanager.search;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.SortBy;

import files.FileItem;
import org.apache.commons.io.FileUtils;

public class DeleteSearchedFileTask extends AsyncTask<Object, Void, Short> {

	private ProgressDialog progressDialog;

	private HomeActivity mActivity;

	private List<String> mFilesToDelete;
	private List<String> mAllFiles;

	private static final short DELETE_SUCESSFUL = 1;
	private static final short PERMISSION_DENIED = 2;

	public DeleteSearchedFileTask(HomeActivity activity,
			List<String> filesToDelete, List<String> allFiles) {
		mActivity = activity;
		mFilesToDelete = filesToDelete;
		mAllFiles = allFiles;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(mActivity, "", "Deleting...",
				true);
	}

	@Override
	protected Short doInBackground(Object... params) {

		// Starts as success and only ever moves to PERMISSION_DENIED, so one failure among many
		// items is enough to report denial. Paths that no longer exist are skipped and leave the
		// result unchanged.
		short result = DELETE_SUCESSFUL;

		for (String selectedPath : mFilesToDelete) {
			File file = new File(selectedPath);
			if (file.exists()) {
				if (file.isFile()) {
				    boolean deleted = file.delete();
					mAllFiles.remove(selectedPath); 
					if (!deleted) {
						result = PERMISSION_DENIED;
					}
				} else if (file.isDirectory() && file.canWrite()) {
					try {

						// Directories are removed recursively only when writable. Any Throwable,
						// including one raised partway through, counts as denied.
						FileUtils.deleteDirectory(file);
						mAllFiles.remove(selectedPath);
					} catch (Throwable t) {
						t.printStackTrace();
						result = PERMISSION_DENIED;
					}
				} else {
					result = PERMISSION_DENIED;
				}
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(Short result) {
		if (result == DELETE_SUCESSFUL) {

			// Rebuilds FileItem entries from the remaining paths and refreshes with SortBy.NONE,
			// so the list keeps the order of mAllFiles.
			List<FileItem> allFiles = new ArrayList<FileItem>();
			for (String filePath : mAllFiles) {
				allFiles.add(new FileItem(new File(filePath), true));
			}
			// everything is deleted
			mActivity.refresh(
					mActivity.getAbsListView().getFirstVisiblePosition(),
					SortBy.NONE, allFiles);

		} else if (result == PERMISSION_DENIED) {

			// some of files could be deleted, anyway we alert user that not all
			// have been deleted.
			Toast.makeText(mActivity, R.string.no_del_perm_denied_label,
					Toast.LENGTH_LONG).show();
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
