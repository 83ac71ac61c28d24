/*
 * The connection modes a profile can hold; FtpProfile stores them by constant name.
 */
package my.mobi.android.apps4u.sdcardmanager.ftp;

public enum FtpConnectionMode{
	LOCAL_ACTIVE, 
	LOCAL_PASSIVE,
	REMOTE_PASSIVE
	
}
