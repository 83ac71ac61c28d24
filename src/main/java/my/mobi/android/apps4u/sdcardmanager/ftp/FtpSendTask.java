/*
 * Uploads a list of local files through an FTP sender in the background, while a cancellable
 * horizontal progress dialog counts the files. doInBackground starts the connection and polls the
 * sender's state. It then sends each file and reports each rejected one by toast through
 * publishProgress. The reply code it returns drives onPostExecute, which disconnects, shows a
 * toast for a generic failure or a timeout, refreshes the home list and closes the dialog.
 * Cancelling the dialog calls the sender's cancel.
 */
package my.mobi.android.apps4u.sdcardmanager.ftp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import my.mobi.android.apps4u.sdcardmanager.SenderIF;

import org.apache.commons.net.ftp.FTPReply;

public class FtpSendTask extends AsyncTask<Object, String, Integer> {

	private HomeActivity mActivity;
	private FtpFileSender mFtpFileSender;
	private ArrayList<String> mFilePaths;
	private ProgressDialog progressDialog;

	public FtpSendTask(HomeActivity activity, ArrayList<String> filePaths, FtpFileSender ftpFileSender) {
		mActivity = activity;
		mFilePaths = filePaths;
		mFtpFileSender = ftpFileSender;

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMax(filePaths.size());

		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mFtpFileSender.cancel();
			}
		});
	}

	protected void onPreExecute() {
		progressDialog.setMax(mFilePaths.size());
		progressDialog.setCancelable(true);
		progressDialog.setMessage("Connecting...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.show();
	}

	protected Integer doInBackground(Object... params) {
		mFtpFileSender.connect();

		// Stays NEGATIVE_REPLY if no file is sent, so an empty path list that connects still ends
		// with the "Sending Failed" toast.
		int replyCode = FtpFileSender.NEGATIVE_REPLY;
		boolean connected = false;
		// Polls the sender up to 30 times, 3 s apart, so it waits about 90 s for a connection;
		// a failed connection ends the wait early.
		for (int i = 30; i > 0; i--) {
			if (mFtpFileSender.getState() == SenderIF.STATE_CONNECTED)
			{
				connected = true;
				for (String filePath : mFilePaths) {
					File file = new File(filePath);
					String fileName = file.getName();

					this.publishProgress("Uploading...:" + fileName, "");
					// replyCode keeps only the last file's reply, so earlier failures don't reach
					// onPostExecute.
					replyCode = mFtpFileSender.send(file, fileName);

					// A 4xx or 5xx reply shows the matching errorCodes text as a toast, then
					// pauses 5 s before the next file.
					if (FTPReply.isNegativeTransient(replyCode) || FTPReply.isNegativePermanent(replyCode)) {
						this.publishProgress("Unable To Upload File:" + fileName + " Error:"
								+ FtpFileSender.errorCodes.get(replyCode), "toast");

						try {
							Thread.sleep(5000);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					this.progressDialog.incrementProgressBy(1);
				}
				// Leaves the poll loop after one pass over the files.
				break;

			} else if (mFtpFileSender.getState() == SenderIF.STATE_FAILED) {
				break;
			}
			try {
				Thread.sleep(3000);
			}
			catch (InterruptedException e) {
			}
		}

		// Covers both the 30 polls running out and STATE_FAILED, so a failed connection is also
		// reported as TIMEOUT.
		if (!connected) {
			mFtpFileSender.disconnect();
			replyCode = FtpFileSender.TIMEOUT;
		}

		return replyCode;
	}

	/**
	 * Every publishProgress call here passes two strings, so message[1] is always present.
	 */
	protected void onProgressUpdate(String... message) {
		String text = message[0];
		String kind = message[1];

		// A second argument of "toast" shows text as a toast; anything else replaces the progress
		// text.
		if (null != kind && kind.equals("toast"))
			Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show();
		else
			this.progressDialog.setMessage(text);
	}

	protected void onPostExecute(Integer replyCode) {
		// Negative replies were already toasted per file, so this branch only disconnects.
		if (FTPReply.isNegativeTransient(replyCode) || FTPReply.isNegativePermanent(replyCode)) {
			mFtpFileSender.disconnect();
		}

		else if (replyCode == FtpFileSender.NEGATIVE_REPLY) {
			mFtpFileSender.disconnect();
			Toast.makeText(mActivity, " Sending Failed:", Toast.LENGTH_LONG).show();
		}

		else if (replyCode == FtpFileSender.TIMEOUT) {
			mFtpFileSender.disconnect();
			Toast.makeText(
					mActivity,
					"Time Out: Unable to Connect Ftp Server:" + mFtpFileSender.getFtpProfile().getProfileName(),
					Toast.LENGTH_LONG).show();
		}

		else {
			mFtpFileSender.disconnect();
		}

		// Reloads the home list at its current first visible position.
		mActivity.refresh(mActivity.getAbsListView().getFirstVisiblePosition());

		progressDialog.dismiss();
	}

}
