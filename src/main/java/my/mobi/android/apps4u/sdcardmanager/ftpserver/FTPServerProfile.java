/*
 * Holds one FTP account's settings and the server's limits as a Serializable bean with working
 * defaults. InMemUserManager reads it on every login to build the user's home directory, write
 * permission, login limits, transfer rates and idle time. Setter changes therefore apply to later
 * logins without rebuilding the user manager.
 */
package my.mobi.android.apps4u.sdcardmanager.ftpserver;

import java.io.Serializable;

/*
 * This Class holds all other information for ftp users.
 * values will be changed as per users requirement
 *
 */
public class FTPServerProfile implements Serializable {

	/**
	 * Fixed so that a stored or passed instance still deserializes after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Compared case-insensitively with the login name in InMemUserManager.authenticate and
	 * doesExist.
	 */
	private String userName = "user";

	/**
	 * Passed to the password encryptor's matches as the stored password during authenticate.
	 */
	private String clearTextPassword;

	private String encryptedPassword;

	private int portNo = Constants.DEF_PORT_NO;

	/**
	 * Set as the home directory of both the named and the anonymous user.
	 */
	private String homeDir = "/mnt/sdcard/";

	/**
	 * Returned by doesExist for the name "anonymous", which decides whether anonymous logins are
	 * accepted.
	 */
	private boolean anonymousEnabled = true;

	/**
	 * When true, a WritePermission is added to each built user; otherwise users get none.
	 */
	private boolean writepermission = true;

	/**
	 * Total concurrent logins, paired with the per-IP limit below in one
	 * ConcurrentLoginPermission.
	 */
	private int maxloginnumber = 18;

	private int maxloginperip = 3;

	// Idle Time
	private int idletime = 1800;

	/**
	 * Upload and download limits go into one TransferRatePermission, download first.
	 */
	private int uploadrate = 2048000;

	private int downloadrate = 2048000;
	
	private boolean explicitSsl = true;
	
	private boolean implicitSsl = false;
	
	
	
	public void setFTPSExplicit(boolean explicitSsl) {
		this.explicitSsl = explicitSsl;
	}
	
	public boolean isExplicitSsl() {
		return explicitSsl;
	}
	
	public void setImplicitSsl(boolean implicitSsl) {
		this.implicitSsl = implicitSsl;
	}
	
	public boolean isImplicitSsl() {
		return implicitSsl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getClearTextPassword() {
		return clearTextPassword;
	}

	public void setClearTextPassword(String clearTextPassword) {
		this.clearTextPassword = clearTextPassword;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public int getPortNo() {
		return portNo;
	}

	public void setPortNo(int portNo) {
		this.portNo = portNo;
	}

	public String getHomeDir() {
		return homeDir;
	}

	public void setHomeDir(String homeDir) {
		this.homeDir = homeDir;
	}

	public boolean isAnonymousEnabled() {
		return anonymousEnabled;
	}

	public void setAnonymousEnabled(boolean anonymousEnabled) {
		this.anonymousEnabled = anonymousEnabled;
	}

	public boolean isWritepermission() {
		return writepermission;
	}

	public void setWritepermission(boolean writepermission) {
		this.writepermission = writepermission;
	}

	public int getMaxloginnumber() {
		return maxloginnumber;
	}

	public void setMaxloginnumber(int maxloginnumber) {
		this.maxloginnumber = maxloginnumber;
	}

	public int getMaxloginperip() {
		return maxloginperip;
	}

	public void setMaxloginperip(int maxloginperip) {
		this.maxloginperip = maxloginperip;
	}

	public int getIdletime() {
		return idletime;
	}

	public void setIdletime(int idletime) {
		this.idletime = idletime;
	}

	public int getUploadrate() {
		return uploadrate;
	}

	public void setUploadrate(int uploadrate) {
		this.uploadrate = uploadrate;
	}

	public int getDownloadrate() {
		return downloadrate;
	}

	public void setDownloadrate(int downloadrate) {
		this.downloadrate = downloadrate;
	}

	@Override
	public String toString() {
		return "FTPServerProfile [userName=" + userName
				+ ", clearTextPassword=" + clearTextPassword
				+ ", encryptedPassword=" + encryptedPassword + ", portNo="
				+ portNo + ", homeDir=" + homeDir + ", anonymousEnabled="
				+ anonymousEnabled + ", writepermission=" + writepermission
				+ ", maxloginnumber=" + maxloginnumber + ", maxloginperip="
				+ maxloginperip + ", idletime=" + idletime + ", uploadrate="
				+ uploadrate + ", downloadrate=" + downloadrate + "]";

	}

}
