package my.mobi.android.apps4u.ftpclient.model;

import java.io.Serializable;
import java.nio.charset.Charset;

import my.mobi.android.apps4u.sdcardmanager.ftp.FtpConnectionMode;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpType;

/**
 * One saved FTP server of the FTP client, handed to the browser under the extra "ftpprofile". The
 * id is the row id in FtpProfileServiceImpl's table (0 until saved).
 */
public class FtpProfile implements Serializable {
	private static final long serialVersionUID = 1L;

	private long mId;
	private String mProfileName;
	private FtpType mFtptype = FtpType.FTP;
	private String mHostName;
	private String mPortNo = "21";
	private String mUserName = "";
	private String mPassword = "";
	private String mCharset = "UTF-8";
	private FtpConnectionMode mMode = FtpConnectionMode.LOCAL_PASSIVE;

	public FtpProfile(long id, String profileName, FtpType ftptype, String hostName, String portNo,
			String userName, String password) {
		mId = id;
		mProfileName = profileName;
		mFtptype = ftptype;
		mHostName = hostName;
		mPortNo = portNo;
		mUserName = userName;
		mPassword = password;
	}

	public long getId() {
		return mId;
	}

	public String getProfileName() {
		return mProfileName;
	}

	public FtpType getFtptype() {
		return mFtptype;
	}

	public String getHostName() {
		return mHostName;
	}

	public String getPortNo() {
		return mPortNo;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getPassword() {
		return mPassword;
	}

	public String getCharset() {
		return mCharset;
	}

	public void setCharset(String charset) {
		mCharset = charset;
	}

	public Charset getFtpCharset() {
		return Charset.forName(mCharset);
	}

	public FtpConnectionMode getMode() {
		return mMode;
	}

	public void setMode(FtpConnectionMode mode) {
		mMode = mode;
	}
}
