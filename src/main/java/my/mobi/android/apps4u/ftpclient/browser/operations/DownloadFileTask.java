/*
 * Runs FtpFileDownloader on a background thread, with an indeterminate progress dialog naming the
 * entry shown until the download returns.
 */
package my.mobi.android.apps4u.ftpclient.browser.operations;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import my.mobi.android.apps4u.ftpclient.browser.HomeActivity;
import my.mobi.android.apps4u.ftpclient.core.FtpFileDownloader;

/**
 * Downloads one remote file or folder into a local folder in the background; FtpFileDownloader
 * reports the outcome.
 */
public class DownloadFileTask extends AsyncTask<String, Void, Void> {

	private final HomeActivity mActivity;
	private final String mRemoteDir;
	private final String mName;
	private final String mLocalDir;
	private final FtpFileDownloader mFtpFileDownloader;
	private final boolean isDirectory;
	private ProgressDialog progressDialog;

	/**
	 * The remote folder and the name are kept apart because the downloader takes them separately.
	 * Its success message joins localDir and name directly, so localDir should end with a
	 * separator. isDirectory selects fetching a folder's files.
	 */
	public DownloadFileTask(HomeActivity activity, String remoteDir, String name, String localDir,
			FtpFileDownloader ftpFileDownloader, boolean isDirectory) {
		mActivity = activity;
		mRemoteDir = remoteDir;
		mName = name;
		mLocalDir = localDir;
		mFtpFileDownloader = ftpFileDownloader;
		this.isDirectory = isDirectory;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(mActivity, "", "Downloading " + mName + "...", true);
	}

	@Override
	protected Void doInBackground(String... params) {
		// The outcome reaches the user through the downloader's handler message; the task itself
		// returns nothing.
		mFtpFileDownloader.download(mRemoteDir, mName, mLocalDir, isDirectory);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
