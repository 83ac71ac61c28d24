/*
 * Adds TLS to the plain FTP connection. initServer builds an explicit or implicit FTPSClient from
 * the profile's type and makes it validate server certificates. connectWithFtp0 runs the base
 * connect and login, then negotiates protected data transfers.
 */
package my.mobi.android.apps4u.ftpclient.core;

import java.io.IOException;

import javax.net.ssl.TrustManager;

import my.mobi.android.apps4u.ftpclient.model.FtpProfile;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;

public class FTPSServer extends FTPServer implements IFtpServer {


	public FTPSServer(FtpProfile ftpProfile) {
		super(ftpProfile);
	}

	@Override
	protected void initServer() {
		// Runs from the FTPServer constructor, so it may use only inherited fields that are set
		// before initServer is called.
		if (mFtpClient == null) {
			switch (mFtpProfile.getFtptype()) {
			case FTPS_EXPLICIT:
				mFtpClient = new FTPSClient();
				break;
			case FTPS_Implicit:
				mFtpClient = new FTPSClient(true);
				break;
			default:
				break;
			}
			TrustManager trustManager = TrustManagerUtils.getValidateServerCertificateTrustManager();
			((FTPSClient) mFtpClient).setTrustManager(trustManager);
		}
	}

	@Override
	protected FTPClient connectWithFtp0() throws IOException {
		super.connectWithFtp0();
		((FTPSClient) mFtpClient).execPBSZ(0);
		/*
		 * If the server refuses private protection for the data connection,
		 * the connection fails: no data crosses in "Clear" mode.
		 */
		try {
			((FTPSClient) mFtpClient).execPROT("P");
		} catch (IOException e) {
			// Disconnecting before rethrowing leaves isConnected() false, so the next connect()
			// starts over.
			mFtpClient.disconnect();
			throw e;
		}

		return mFtpClient;
	}

}
