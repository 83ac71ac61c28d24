package my.mobi.android.apps4u.ftpclient.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Downloads a remote file, or a folder's files, into a local folder, and shows (what 5) where it
 * went or why it failed. Runs off the UI thread.
 */
public class FtpFileDownloader {

	private final IFtpServer mFtpServer;
	private final Handler mHandler;

	public FtpFileDownloader(IFtpServer ftpServer, Handler handler) {
		mFtpServer = ftpServer;
		mHandler = handler;
	}

	public void download(String sourcePath, String name, String destinationPath, boolean isDirectory) {
		String text;
		try {
			mFtpServer.download(sourcePath, name, destinationPath, isDirectory);
			text = "Downloaded to " + destinationPath + name;
		} catch (Exception e) {
			e.printStackTrace();
			text = "Unable to download " + name + ": " + e.getMessage();
		}
		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("Toast", text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}
