/*
 * Lists the supported FTP flavours, each with a short name and description, and maps spinner text
 * back to a constant.
 */
package my.mobi.android.apps4u.sdcardmanager.ftp;

public enum FtpType {
	/**
	 * Declaration order is the spinner position used when editing a profile, through ordinal.
	 */
	FTP("FTP", "File Transfer Protocol"), FTPS_EXPLICIT("FTPS_EXPLICIT", "Explicit FTP over TLS/SSL"), FTPS_Implicit(
			"FTPS_Implicit", "Implicit FTP over TLS/SSL");

	final String mName;
	final String mDesc;

	FtpType(String name, String desc) {
		mName = name;
		mDesc = desc;
	}

	/**
	 * Matches the spinner label case-insensitively; any other text yields FTP, and a null key
	 * throws NullPointerException.
	 */
	public static FtpType getFtpType(String key) {
		if (key.equalsIgnoreCase("FTP(File Transfer Protocol)"))
			return FTP;
		else if (key.equalsIgnoreCase("FTPS(Explicit FTP over TLS/SSL)"))
			return FTPS_EXPLICIT;
		else if (key.equalsIgnoreCase("FTPS(Implicit FTP over TLS/SSL)"))
			return FTPS_Implicit;
		else
			return FTP;
	}
}
