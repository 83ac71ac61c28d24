/*
 * Runs FtpFileDelete on a background thread behind an indeterminate progress dialog, which is
 * shown before the work starts and dismissed after it.
 */
package my.mobi.android.apps4u.ftpclient.browser.operations;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import my.mobi.android.apps4u.ftpclient.browser.HomeActivity;
import my.mobi.android.apps4u.ftpclient.core.FtpFileDelete;

/**
 * Deletes one remote file or empty folder in the background; FtpFileDelete reports the outcome.
 */
public class DeleteFileTask extends AsyncTask<String, Void, Void> {

	private final HomeActivity mActivity;
	private final String mRemotePath;
	private final FtpFileDelete mFtpFileDelete;
	private ProgressDialog progressDialog;

	/**
	 * The path comes in through the constructor; the parameters passed to execute are not read.
	 */
	public DeleteFileTask(HomeActivity activity, String remotePath, FtpFileDelete ftpFileDelete) {
		mActivity = activity;
		mRemotePath = remotePath;
		mFtpFileDelete = ftpFileDelete;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(mActivity, "", "Deleting...", true);
	}

	@Override
	protected Void doInBackground(String... params) {
		mFtpFileDelete.delete(mRemotePath);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Checking isShowing first skips the dismiss when the dialog is already gone.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
