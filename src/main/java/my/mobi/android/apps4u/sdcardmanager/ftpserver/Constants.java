/*
 * Shared String keys and the default port 2221, which FTPServerProfile uses as its starting port
 * number.
 */
package my.mobi.android.apps4u.sdcardmanager.ftpserver;

public interface Constants {

	public static final String SDCRD_PATH_KEY = "sdcardpath";

	public static final String HOME_DIR_PATH_KEY = "home_dir_path";

	public static final String PORT_NO_KEY = "portno";

	public static final int DEF_PORT_NO = 2221;

	public static final String FTP_PROFILE_OBJECT_KEY = "ftpprofileobject";

}
