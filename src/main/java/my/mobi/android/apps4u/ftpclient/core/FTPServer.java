/*
 * Wraps one Apache Commons Net FTPClient for a single stored profile and offers connect, listing,
 * create, delete, rename and download on it. The constructor calls the overridable initServer to
 * build the client, and connect() reuses that client while it stays connected. connectWithFtp0
 * does the connect, login, charset and transfer-mode setup, and subclasses extend it. The other
 * operations assume connect() has succeeded. Paths are joined by plain string concatenation, so
 * directory arguments are expected to end with "/".
 */
package my.mobi.android.apps4u.ftpclient.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.ftpclient.model.FtpProfile;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpReply;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPServer implements IFtpServer {

	/**
	 * Shared with FTPSServer, which assigns a TLS client here in its own initServer.
	 */
	protected FTPClient mFtpClient;
	protected FtpProfile mFtpProfile;

	public FTPServer(FtpProfile ftpProfile) {
		this.mFtpProfile = ftpProfile;
		initServer();
	}

	protected void initServer() {
		if (mFtpClient == null) {
			mFtpClient = new FTPClient();
		}
	}

	@Override
	public FTPClient connect() throws IOException {
		FTPClient ftpClient0;
		// Reconnects only when the client is missing or not connected; an open session is returned
		// as it is, without a new login.
		if (mFtpClient == null || !mFtpClient.isConnected()) {
			ftpClient0 = connectWithFtp0();
		} else {
			ftpClient0 = mFtpClient;
		}
		return ftpClient0;
	}

	protected FTPClient connectWithFtp0() throws IOException {
		// Integer.parseInt throws NumberFormatException for a non-numeric port; that is not an
		// IOException and passes through connect() unchecked.
		mFtpClient.connect(mFtpProfile.getHostName(), Integer.parseInt(mFtpProfile.getPortNo()));
		mFtpClient.login(mFtpProfile.getUserName(), mFtpProfile.getPassword());
		mFtpClient.setCharset(mFtpProfile.getFtpCharset());

		// A mode outside the three cases keeps the client's default data-connection mode.
		switch (mFtpProfile.getMode()) {
		case LOCAL_ACTIVE:
			mFtpClient.enterLocalActiveMode();// PORT
			break;
		case LOCAL_PASSIVE:
			mFtpClient.enterLocalPassiveMode();// PASSIVE
			break;
		case REMOTE_PASSIVE:
			mFtpClient.enterRemotePassiveMode();// PASV
			break;
		default:
			break;
		}
		return mFtpClient;
	}

	@Override
	public FtpProfile getFtpProfile() {
		return this.mFtpProfile;
	}

	@Override
	public void disconnect() {
		if (mFtpClient != null && mFtpClient.isConnected()) {
			try {
				// Errors during disconnect are only printed, so callers never see a failure here.
				mFtpClient.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isConnected() {
		return mFtpClient != null && mFtpClient.isConnected();
	}

	@Override
	public List<FTPFile> listFiles(String pathname) {
		// Never returns null: an IOException or a null array from the client yields an empty list.
		List<FTPFile> ftpFiles = new ArrayList<FTPFile>();
		try {
			FTPFile[] ftpfiles = this.mFtpClient.listFiles(pathname);
			if (ftpfiles != null) {
				for (FTPFile ftpFile : ftpfiles) {
					ftpFiles.add(ftpFile);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ftpFiles;
	}

	@Override
	public boolean makeDirectory(String path) throws IOException {
		return this.mFtpClient.makeDirectory(path);
	}

	@Override
	public FtpReply getFtpReply() {
		return new FtpReply(this.mFtpClient.getReplyCode(), mFtpClient.getReplyString());
	}

	@Override
	public void delete(String pathname) throws IOException {
		int deleteCode = this.mFtpClient.dele(pathname);
		// DELE fails with 550 on a directory, so the same path is retried with RMD; other reply
		// codes are not acted on and nothing is thrown.
		if (deleteCode == FTPReply.FILE_UNAVAILABLE) {
			// here cant be deleted that is only a drectory
			this.mFtpClient.removeDirectory(pathname);
		}
	}

	@Override
	public void download(String sourcePath, String srcFileName, String destinationPath, boolean isDirectory) throws IOException {
		InputStream inputStream;
		FileOutputStream fileOutputStream;
		// Rejects a name that holds a ".." segment, so the joined local path cannot climb out of
		// destinationPath.
		if (hasParentSegment(srcFileName)) {
			throw new IOException("Invalid file name: " + srcFileName);
		}
		if (isDirectory) {
			File myDirectory = new File(destinationPath + srcFileName);
			if (!myDirectory.exists()) {
				// mkdir creates one level only, so destinationPath must already exist.
				myDirectory.mkdir();
			}
			// For example, sourcePath "/pub/" with srcFileName "docs" lists "/pub/docs", and a
			// child "a.txt" is saved as destinationPath + "docs/a.txt".
			FTPFile[] childFtpFiles = mFtpClient.listFiles(sourcePath + srcFileName);
			for (FTPFile ftpFile : childFtpFiles) {
				// Skips ".", "..", empty names and names containing separators, which could
				// otherwise recurse without end or write outside the target folder.
				if (!isPlainName(ftpFile.getName())) {
					continue;
				}
				if (ftpFile.isDirectory()) {
					download(sourcePath + srcFileName + "/", ftpFile.getName(), destinationPath + srcFileName + "/", true);
				} else if (ftpFile.isFile()) {
					this.mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
					this.mFtpClient.enterLocalPassiveMode();
					this.mFtpClient.setAutodetectUTF8(true);
					inputStream = this.mFtpClient.retrieveFileStream(sourcePath + srcFileName + "/" + ftpFile.getName());
					if (inputStream == null) {
						// A null stream means the server refused the transfer, and its reply text
						// becomes the exception message.
						throw new IOException(getFtpReply().getReplyString().trim());
					}
					fileOutputStream = new FileOutputStream(destinationPath + srcFileName + "/" + ftpFile.getName());
					try {
						IOUtils.copy(inputStream, fileOutputStream);
						fileOutputStream.flush();
					} finally {
						IOUtils.closeQuietly(fileOutputStream);
						IOUtils.closeQuietly(inputStream);
					}
					// Must come after the stream is closed and before any other command, or the
					// client keeps waiting for the transfer reply.
					boolean commandOK = mFtpClient.completePendingCommand();
					System.out.println("Command OK:" + commandOK);
					String replyString = getFtpReply().getReplyString();
					System.out.println("Reply String:" + replyString);
				}
			}
		} else {

			this.mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
			this.mFtpClient.enterLocalPassiveMode();
			this.mFtpClient.setAutodetectUTF8(true);
			inputStream = this.mFtpClient.retrieveFileStream(sourcePath + srcFileName);
			if (inputStream == null) {
				throw new IOException(getFtpReply().getReplyString().trim());
			}
			fileOutputStream = new FileOutputStream(destinationPath + srcFileName);
			try {
				IOUtils.copy(inputStream, fileOutputStream);
				fileOutputStream.flush();
			} finally {
				IOUtils.closeQuietly(fileOutputStream);
				IOUtils.closeQuietly(inputStream);
			}
			mFtpClient.completePendingCommand();
			String replyString = getFtpReply().getReplyString();
		}
	}

	/**
	 * True only for a non-empty name other than "." or ".." that contains neither "/" nor "\".
	 */
	private static boolean isPlainName(String name) {
		return name != null && name.length() > 0 && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0;
	}

	private static boolean hasParentSegment(String path) {
		if (path == null) {
			return false;
		}
		// Splits on either separator, so "a/../b" yields the segment ".." and returns true, while
		// "a..b" stays one segment and returns false.
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void rename(String from, String currentDir, String to) throws IOException {
		// Both names are prefixed with currentDir, which must end in a separator for the paths to
		// join correctly.
		this.mFtpClient.rename(currentDir + from, currentDir + to);
	}

}
