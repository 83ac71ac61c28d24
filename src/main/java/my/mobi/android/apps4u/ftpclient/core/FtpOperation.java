package my.mobi.android.apps4u.ftpclient.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import my.mobi.android.apps4u.ftpclient.browser.HomeActivity;

import org.apache.commons.net.ftp.FTPReply;

/**
 * An operation on the FTP server whose outcome goes to the browser's handler: what -1 lists the
 * folder again, what 5 shows the text under "Toast". Runs off the UI thread.
 */
public abstract class FtpOperation {

	protected final IFtpServer mFtpServer;
	protected final Handler mHandler;

	protected FtpOperation(IFtpServer ftpServer, Handler handler) {
		mFtpServer = ftpServer;
		mHandler = handler;
	}

	/**
	 * After a command: lists the folder again when the server's reply is positive, otherwise shows
	 * the reply after the given text.
	 */
	protected void relistOrShow(String failure) {
		if (FTPReply.isPositiveCompletion(mFtpServer.getFtpReply().getReplyCode())) {
			mHandler.sendEmptyMessage(-1);
		} else {
			toast(mHandler, failure + mFtpServer.getFtpReply().getReplyString());
		}
	}

	public static void toast(Handler handler, String text) {
		Message msg = handler.obtainMessage(HomeActivity.TOAST_MSG);
		Bundle bundle = new Bundle();
		bundle.putString("Toast", text);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
