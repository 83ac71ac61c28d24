package my.mobi.android.apps4u.ftpclient.core;

import android.os.Handler;

/**
 * Deletes a remote file or empty folder, then asks the browser (what -1) to list its folder again,
 * or shows why it failed (what 5). Runs off the UI thread.
 */
public class FtpFileDelete extends FtpOperation {

	public FtpFileDelete(IFtpServer ftpServer, Handler handler) {
		super(ftpServer, handler);
	}

	public void delete(String path) {
		try {
			mFtpServer.delete(path);
			relistOrShow("Unable to delete: ");
		} catch (Exception e) {
			e.printStackTrace();
			toast(mHandler, "Unable to delete: " + e.getMessage());
		}
	}
}
