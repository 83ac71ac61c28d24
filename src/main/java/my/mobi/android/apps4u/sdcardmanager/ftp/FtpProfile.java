/*
 * Holds the settings of one FTP connection profile as a serializable value object. Mode, port and
 * resume support are kept as strings and converted on each read, which lets FTPDataHelper store
 * them in TEXT columns unchanged. equals and hashCode cover all ten fields and treat two null
 * fields as equal, so two profiles match only when every field matches.
 */
package my.mobi.android.apps4u.sdcardmanager.ftp;

import java.io.Serializable;

public class FtpProfile implements Serializable{
	/**
	 * serialVersionUID for serialization.
	 */
	static final long serialVersionUID = 1L; 
	private String mProfileName;
	/**
	 * These initial values stay only for fields a constructor does not set; the nine-argument
	 * constructor, which the shorter ones call, sets every field except mResumeSupport, so only
	 * that field keeps its default.
	 */
	private FtpType mType = FtpType.FTP;//default
	private String mMode = FtpConnectionMode.LOCAL_PASSIVE.name();//default
	private String mHostName;
	private String mPort = "21";//default
	private String mCharSet = "utf-8";
	private String mUsername = "";
	private String mPassword = "";
	private String mRemoteDir = "";//default
	private String mResumeSupport = "false";
	
	public FtpProfile(String profileName, String host, String port, String username, String password){
		// Fills in plain FTP, local passive mode, utf-8 charset and an empty remote directory.
		this(profileName, FtpType.FTP, FtpConnectionMode.LOCAL_PASSIVE.name(), host, port, "utf-8", username, password, "");
	}
	public FtpProfile(String profileName, FtpType type, String host, String port, String username, String password){
		this(profileName, type, FtpConnectionMode.LOCAL_PASSIVE.name(), host, port, "utf-8", username, password, "");
	}
	/**
	 * Values are stored as given, without checks, so a null or a non-numeric port surfaces only
	 * when a getter converts it.
	 */
	public FtpProfile(String ProfileName, FtpType type, String mode, String host, String port, String charSet, String username, String password, String remoteDir){
		this.mProfileName = ProfileName;
		this.mType = type;
		this.mMode = mode;
		this.mHostName = host;
		this.mPort = port;
		this.mCharSet = charSet;
		this.mUsername = username;
		this.mPassword = password;
		this.mRemoteDir = remoteDir;
	}
	
	
	public String getProfileName() {
		return mProfileName;
	}
	
	public FtpType getType(){
		return mType;
	}
	public void setMode(String mode) {
		mMode = mode;
	}
	public FtpConnectionMode getMode() {
		// Throws IllegalArgumentException when the stored mode is not a constant name, and
		// NullPointerException when it is null.
		return FtpConnectionMode.valueOf(mMode);
	}
	public String getModeAsString() {
		return mMode;
	}
	public String getHostName() {
		return mHostName;
	}
	public int getPort() {
		// Parsed on each call; for example, "2121" gives 2121, while "" or "ftp" throws
		// NumberFormatException.
		return Integer.parseInt(this.mPort);
	}
	public String getCharSet() {
		return mCharSet;
	}
	public String getUsername() {
		return mUsername;
	}
	public String getPassword() {
		return mPassword;
	}
	public void setRemoteDir(String remoteDir) {
		mRemoteDir = remoteDir;
	}
	public String getRemoteDir(){
		return mRemoteDir;
	}
	public void setResumeSupport(boolean support) {
		mResumeSupport = String.valueOf(support);
	}
	public boolean isResumeSupport() {
		// Any text other than "true", ignoring case, reads as false, and so does null.
		return Boolean.parseBoolean(mResumeSupport);
	}
	
	
	@Override
	public int hashCode() {
		// Each field's hash, or 0 when the field is null, is folded in as result = 31 * result +
		// h, in the same field order that equals checks.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mCharSet == null) ? 0 : mCharSet.hashCode());
		result = prime * result
				+ ((mHostName == null) ? 0 : mHostName.hashCode());
		result = prime * result + ((mMode == null) ? 0 : mMode.hashCode());
		result = prime * result
				+ ((mPassword == null) ? 0 : mPassword.hashCode());
		result = prime * result + ((mPort == null) ? 0 : mPort.hashCode());
		result = prime * result
				+ ((mProfileName == null) ? 0 : mProfileName.hashCode());
		result = prime * result
				+ ((mRemoteDir == null) ? 0 : mRemoteDir.hashCode());
		result = prime * result
				+ ((mResumeSupport == null) ? 0 : mResumeSupport.hashCode());
		result = prime * result + ((mType == null) ? 0 : mType.hashCode());
		result = prime * result
				+ ((mUsername == null) ? 0 : mUsername.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// FtpProfile.
		if (getClass() != obj.getClass())
			return false;
		FtpProfile other = (FtpProfile) obj;
		if (mCharSet == null) {
			if (other.mCharSet != null)
				return false;
		} else if (!mCharSet.equals(other.mCharSet))
			return false;
		if (mHostName == null) {
			if (other.mHostName != null)
				return false;
		} else if (!mHostName.equals(other.mHostName))
			return false;
		if (mMode == null) {
			if (other.mMode != null)
				return false;
		} else if (!mMode.equals(other.mMode))
			return false;
		if (mPassword == null) {
			if (other.mPassword != null)
				return false;
		} else if (!mPassword.equals(other.mPassword))
			return false;
		if (mPort == null) {
			if (other.mPort != null)
				return false;
		} else if (!mPort.equals(other.mPort))
			return false;
		if (mProfileName == null) {
			if (other.mProfileName != null)
				return false;
		} else if (!mProfileName.equals(other.mProfileName))
			return false;
		if (mRemoteDir == null) {
			if (other.mRemoteDir != null)
				return false;
		} else if (!mRemoteDir.equals(other.mRemoteDir))
			return false;
		if (mResumeSupport == null) {
			if (other.mResumeSupport != null)
				return false;
		} else if (!mResumeSupport.equals(other.mResumeSupport))
			return false;
		if (mType == null) {
			if (other.mType != null)
				return false;
		} else if (!mType.equals(other.mType))
			return false;
		if (mUsername == null) {
			if (other.mUsername != null)
				return false;
		} else if (!mUsername.equals(other.mUsername))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "FtpProfile [mProfileName=" + mProfileName + ", mType=" + mType
				+ ", mMode=" + mMode + ", mHostName=" + mHostName + ", mPort="
				+ mPort + ", mCharSet=" + mCharSet + ", mUsername="
				+ mUsername + ", mPassword=" + mPassword + ", mRemoteDir="
				+ mRemoteDir + ", mResumeSupport=" + mResumeSupport + "]";
	}
	
}
