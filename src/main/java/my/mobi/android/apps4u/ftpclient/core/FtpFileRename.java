package my.mobi.android.apps4u.ftpclient.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.apache.commons.net.ftp.FTPReply;

/**
 * Renames a remote file or folder inside its folder, then asks the browser (what -1) to list the
 * folder again, or shows why it failed (what 5). Runs off the UI thread.
 */
public class FtpFileRename {

	private final IFtpServer mFtpServer;
	private final Handler mHandler;

	public FtpFileRename(IFtpServer ftpServer, Handler handler) {
		mFtpServer = ftpServer;
		mHandler = handler;
	}

	public void rename(String from, String currentDir, String to) {
		String failure;
		try {
			mFtpServer.rename(from, currentDir, to);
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
		bundle.putString("Toast", "Unable to rename: " + failure);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}
