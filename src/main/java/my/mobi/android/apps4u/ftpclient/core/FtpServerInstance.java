package my.mobi.android.apps4u.ftpclient.core;

/**
 * The connection the FTP browser works on, shared by the screen and the threads that use it.
 */
public class FtpServerInstance {

	public static final FtpServerInstance mInstance = new FtpServerInstance();

	private volatile IFtpServer mFtpServer;

	private FtpServerInstance() {
	}

	public IFtpServer getFtpServer() {
		return mFtpServer;
	}

	public void setFtpServer(IFtpServer ftpServer) {
		mFtpServer = ftpServer;
	}
}
