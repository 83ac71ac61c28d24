package my.mobi.android.apps4u.ftpclient.core;

import java.io.IOException;
import java.util.List;

import my.mobi.android.apps4u.ftpclient.model.FtpProfile;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpReply;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * The FTP client's connection to one server profile: browse, download, delete, rename and make
 * folders. getFtpReply gives the last reply.
 */
public interface IFtpServer {

	FTPClient connect() throws IOException;

	FtpProfile getFtpProfile();

	void disconnect();

	boolean isConnected();

	List<FTPFile> listFiles(String pathname);

	boolean makeDirectory(String path) throws IOException;

	FtpReply getFtpReply();

	void delete(String pathname) throws IOException;

	void download(String sourcePath, String srcFileName, String destinationPath, boolean isDirectory) throws IOException;

	void rename(String from, String currentDir, String to) throws IOException;
}
