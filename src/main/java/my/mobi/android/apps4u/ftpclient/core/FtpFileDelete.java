package my.mobi.android.apps4u.ftpclient.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.apache.commons.net.ftp.FTPReply;

/**
 * Deletes a remote file or empty folder, then asks the browser (what -1) to list its folder again,
 * or shows why it failed (what 5). Runs off the UI thread.
 */
public class FtpFileDelete {

	private final IFtpServer mFtpServer;
	private final Handler mHandler;

	public FtpFileDelete(IFtpServer ftpServer, Handler handler) {
		mFtpServer = ftpServer;
		mHandler = handler;
	}

	public void delete(String path) {
		String failure;
		try {
			mFtpServer.delete(path);
			if (FTPReply.isPositiveCompletion(mFtpServer.getFtpReply().getReplyCode())) {
				mHandler.sendEmptyMessage(-1);
				return;
			}
			failure = mFtpServer.getFtpReply().getReplyString();
		} catch (Exception e) {
			e.printStackTrace();
			failure = e.getMessage();
		}
		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("Toast", "Unable to delete: " + failure);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}
