package my.mobi.android.apps4u.ftpclient.core;

import android.os.Handler;

/**
 * Downloads a remote file, or a folder's files, into a local folder, and shows (what 5) where it
 * went or why it failed. Runs off the UI thread.
 */
public class FtpFileDownloader extends FtpOperation {

	public FtpFileDownloader(IFtpServer ftpServer, Handler handler) {
		super(ftpServer, handler);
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
		toast(mHandler, text);
	}
}
