/*
 * Immutable pair of an FTP server reply code and its reply text, as read from the client.
 */
package my.mobi.android.apps4u.sdcardmanager.ftp;

public class FtpReply {
	private int mReplyCode;
	private String mReplyString;

	public FtpReply(int replyCode, String replyString) {
		mReplyCode = replyCode;
		mReplyString = replyString;
	}

	public int getReplyCode() {
		return mReplyCode;
	}

	public String getReplyString() {
		return mReplyString;
	}

}
