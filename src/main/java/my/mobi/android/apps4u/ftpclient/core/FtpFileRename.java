package my.mobi.android.apps4u.ftpclient.core;

import android.os.Handler;

/**
 * Renames a remote file or folder inside its folder, then asks the browser (what -1) to list the
 * folder again, or shows why it failed (what 5). Runs off the UI thread.
 */
public class FtpFileRename extends FtpOperation {

	public FtpFileRename(IFtpServer ftpServer, Handler handler) {
		super(ftpServer, handler);
	}

	public void rename(String from, String currentDir, String to) {
		try {
			mFtpServer.rename(from, currentDir, to);
			relistOrShow("Unable to rename: ");
		} catch (Exception e) {
			e.printStackTrace();
			toast(mHandler, "Unable to rename: " + e.getMessage());
		}
	}
}
