/*
 * Renames one file or directory on a background thread and reports the outcome on the UI thread.
 * doInBackground turns each case into a result code: name taken, source missing, normal rename,
 * root-shell rename, or not writable. onPostExecute turns that code into a list refresh, a dialog
 * or a toast. The progress dialog shown in onPreExecute is dismissed in onPostExecute whatever the
 * result.
 */
package my.mobi.android.apps4u.sdcardmanager.operations;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.su.RenameCommand;
import my.mobi.android.apps4u.sdcardmanager.su.Shell;

public class RenameTask extends AsyncTask<Object, Void, Integer> {

	private ProgressDialog progressDialog;

	private HomeActivity mActivity;

	private static final int RESULT_OK = 1;
	private static final int FILESYSTEM_NOT_WRITEABLE = 2;
	private static final int FILE_NOT_EXIST = 3;
	private static final int REQUIRE_ROOT_ACCESS = 4;
	private static final int FILE_ALREADY_EXIST = 5;

	private boolean rootEnabled;

	public RenameTask(HomeActivity activity, boolean rootEnabled) {
		mActivity = activity;
		this.rootEnabled = rootEnabled;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(mActivity, "", "", true);
	}

	@Override
	protected Integer doInBackground(Object... params) {

		// Expects three params in order: the File to rename, its directory and the new name. The
		// directory string must end with a separator because the two are joined as they are, e.g.
		// "/sdcard/docs/" + "b.txt" gives "/sdcard/docs/b.txt".
		File currentFile = (File) params[0];
		String currentDir = params[1].toString();
		String newFileName = params[2].toString();
		Integer resultCode;
		if (currentFile != null && currentFile.exists()) {

			String newFileCompletePath = currentDir + newFileName;
			// renameTo and mv would replace another file of the new name, so that name is refused;
			// the file's own path, in the same or another case, is not another file.
			if (new File(newFileCompletePath).exists()
					&& !newFileCompletePath.equalsIgnoreCase(currentFile.getAbsolutePath())) {
				resultCode = FILE_ALREADY_EXIST;
			} else if (currentFile.canWrite()) {
				// Any false return from renameTo is reported as not writable, whatever its cause.
				resultCode = currentFile.renameTo(new File(newFileCompletePath)) ? RESULT_OK
						: FILESYSTEM_NOT_WRITEABLE;
			} else {
				if (rootEnabled) {
					// not writable normally: fall back to renaming through a root shell
					RenameCommand renameDirCommand = new RenameCommand();
					String[] commands = renameDirCommand.buildCommand(
							currentFile.getAbsolutePath(), newFileCompletePath);
					Shell shell = new Shell("su");
					// Only the shell's success flag is used; on failure the user is told that root
					// access is required.
					boolean success = shell.run(commands).success();
					if (success) {
						resultCode = RESULT_OK;
					} else {
						resultCode = REQUIRE_ROOT_ACCESS;
					}
				} else {
					resultCode = FILESYSTEM_NOT_WRITEABLE;
				}
			}
		} else {
			resultCode = FILE_NOT_EXIST;
		}
		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == RESULT_OK) {
			// Reloads the listing at the first visible row, so the renamed entry appears without
			// the list jumping back to the top.
			mActivity.refresh(mActivity.getAbsListView()
					.getFirstVisiblePosition());
		} else if (result == FILESYSTEM_NOT_WRITEABLE) {
			mActivity.showMediaNotWritableDialogDialog();
		} else if (result == REQUIRE_ROOT_ACCESS) {
			mActivity.showRequireRootAccessDialog();
		} else if (result == FILE_NOT_EXIST) {
			Toast.makeText(mActivity, R.string.file_not_exist_label,
					Toast.LENGTH_LONG).show();
		} else if (result == FILE_ALREADY_EXIST) {
			Toast.makeText(mActivity, R.string.file_already_exist,
					Toast.LENGTH_LONG).show();
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			// An exception from dismiss is printed instead of ending the callback.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
