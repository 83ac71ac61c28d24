package my.mobi.android.apps4u.ftpclient.core;

import android.os.Handler;

import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Lists remote folders, connecting first through a ConnectThread when the server is not
 * connected. Runs off the UI thread; ConnectThread shows on the handler how the connection went.
 */
public class FtpFileBrowser implements IFtpHandler {

	private static final long CONNECT_WAIT = 30000;

	private final IFtpServer mFtpServer;
	private final Handler mHandler;
	private volatile int mState;

	public FtpFileBrowser(IFtpServer ftpServer, Handler handler) {
		mFtpServer = ftpServer;
		mHandler = handler;
	}

	@Override
	public void setState(int state) {
		mState = state;
	}

	/**
	 * The folder's entries, or null when no connection could be made.
	 */
	public List<FTPFile> listFiles(String path) {
		if (!mFtpServer.isConnected()) {
			ConnectThread connectThread = new ConnectThread(mFtpServer, mHandler, this);
			connectThread.start();
			try {
				connectThread.join(CONNECT_WAIT);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (mState == 4) {
				// a connect that threw part way can leave the control connection open
				mFtpServer.disconnect();
			} else if (mState != 3) {
				// still connecting: the thread disconnects if it gets through later
				connectThread.setCanceled(true);
			}
			if (mState != 3) {
				return null;
			}
		}
		return mFtpServer.listFiles(path);
	}
}
