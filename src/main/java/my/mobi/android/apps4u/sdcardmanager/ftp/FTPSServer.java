package my.mobi.android.apps4u.sdcardmanager.ftp;

import java.io.IOException;

import javax.net.ssl.TrustManager;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;

public class FTPSServer extends FtpServer implements IFtpServer{
	public FTPSServer(FtpProfile profile){
		super(profile);
	}
	@Override
	protected void initServer(){	
		if(mFtpClient == null){
			switch (mFtpProfile.getType()) {
			case FTPS_EXPLICIT:
				mFtpClient = new FTPSClient();
				break;
			case FTPS_Implicit:
				mFtpClient = new FTPSClient(true);
				break;
			default:
				break;
			}	
			// Validate the server certificate against the default trust store.
			TrustManager tm = TrustManagerUtils.getValidateServerCertificateTrustManager();
			((FTPSClient)mFtpClient).setTrustManager(tm);
			
		}
	}
	/**
	 * Connect to FTP server and return FTP client.
	 * Set protection buffer size.
	 * In case, data transfer is secure.
	 */
	@Override
	protected FTPClient connectWithFtp0() throws IOException {
		super.connectWithFtp0();
		((FTPSClient)mFtpClient).execPBSZ(0L);
		// A private data channel, or no connection: never a clear one.
		try{
			((FTPSClient)mFtpClient).execPROT("P");
		}catch(IOException e){
			mFtpClient.disconnect();
			throw e;
		}
		
		return mFtpClient;
	}
}
