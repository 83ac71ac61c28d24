/*
 * Operations of an FTP connection for one profile: connect and disconnect, upload a file or a
 * directory tree, create a remote directory, and read the underlying client and its last reply.
 */
package my.mobi.android.apps4u.sdcardmanager.ftp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;

public interface IFtpServer
{
	public FTPClient connect() throws IOException;

	public void disconnect();

	public FtpProfile getFtpProfile();

	public int sendDirectory(File dir, String path) throws Exception;

	public boolean makeDirectory(String path) throws IOException;

	public int sendFile(String fileName, InputStream inputStream) throws Exception;

	public FTPClient getFtpClient();

	public FtpReply getFtpReply();

}
