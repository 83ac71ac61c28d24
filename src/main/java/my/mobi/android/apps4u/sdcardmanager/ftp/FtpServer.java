/*
 * Wraps one Apache Commons Net FTPClient for a saved profile. connect reuses a live connection, or
 * else opens one, logs in and sets the data-connection mode. The send methods store files in
 * binary mode and hand back the server's reply code. The client is created once in the constructor
 * and shared by every call, and disconnect closes it without throwing.
 */
package my.mobi.android.apps4u.sdcardmanager.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpServer implements IFtpServer
{

	protected FTPClient	mFtpClient;
	protected FtpProfile	mFtpProfile;

	public FtpServer(FtpProfile ftpProfile)
	{
		mFtpProfile = ftpProfile;
		initServer();

	}

	protected void initServer()
	{
		// Creates the client only when none exists; calling this again keeps the current one.
		if (mFtpClient == null)
		{
			mFtpClient = new FTPClient();
		}
	}

	public FTPClient connect() throws IOException
	{
		if (mFtpClient != null)
		{
			// A connected client is returned as is, without a new login.
			if (mFtpClient.isConnected())
			{
				return mFtpClient;
			}
		}
		return connectWithFtp0();

	}

	public void disconnect()
	{
		try
		{
			if (mFtpClient != null && mFtpClient.isConnected())
				mFtpClient.disconnect();

		} catch (Exception e)
		{
			// Errors while closing are printed and dropped, so callers can call disconnect at any
			// point.
			e.printStackTrace();
		}

	}

	public FtpProfile getFtpProfile()
	{
		return mFtpProfile;
	}

	/**
	 * Uploads dir recursively under path, creating each remote subdirectory before its contents.
	 * Returns 200, or the reply of the last file that failed (a subdirectory that could not be
	 * made shows in its files' replies). listFiles returns null for a non-directory, so the loop
	 * throws NullPointerException.
	 */
	public int sendDirectory(File dir, String path) throws Exception
	{
		int replyCode = 200;
		File[] files = dir.listFiles();
		for (File file : files)
		{
			int rc;
			if (file.isDirectory())
			{
				String subPath = path + "/" + file.getName();
				this.makeDirectory(subPath);
				rc = sendDirectory(file, subPath);
			} else
			{
				InputStream inputStream = new FileInputStream(file);
				try
				{
					rc = sendFile(path + "/" + file.getName(), inputStream);
				} finally
				{
					inputStream.close();
				}
			}
			if (!FTPReply.isPositiveCompletion(rc))
			{
				replyCode = rc;
			}
		}
		return replyCode;
	}

	public boolean makeDirectory(String path) throws IOException
	{
		return mFtpClient.makeDirectory(path);
	}

	public int sendFile(String fileName, InputStream inputStream) throws Exception
	{
		// Binary type is set before every store so that file bytes are sent unchanged.
		mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
		mFtpClient.storeFile(fileName, inputStream);
		// Returns the reply to the store, e.g. 226 on a completed transfer or a 4xx/5xx code on
		// refusal.
		return mFtpClient.getReplyCode();
	}

	protected FTPClient connectWithFtp0() throws IOException
	{
		mFtpClient.connect(mFtpProfile.getHostName(), mFtpProfile.getPort());
		mFtpClient.login(mFtpProfile.getUsername(), mFtpProfile.getPassword());

		// The mode is applied after login; a mode outside these three cases leaves the client's
		// default mode.
		switch (mFtpProfile.getMode())
		{
			case LOCAL_ACTIVE:
				mFtpClient.enterLocalActiveMode();
				break;
			case LOCAL_PASSIVE:
				mFtpClient.enterLocalPassiveMode();
				break;
			case REMOTE_PASSIVE:
				mFtpClient.enterRemotePassiveMode();
				break;

		}
		return mFtpClient;
	}

	public FTPClient getFtpClient()
	{
		return mFtpClient;
	}

	public FtpReply getFtpReply()
	{
		// Takes a snapshot of the client's last reply code and text.
		return new FtpReply(mFtpClient.getReplyCode(), mFtpClient.getReplyString());
	}
}
