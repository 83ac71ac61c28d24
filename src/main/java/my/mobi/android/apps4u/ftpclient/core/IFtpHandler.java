package my.mobi.android.apps4u.ftpclient.core;

/**
 * Told by ConnectThread how the connection went: 3 connected, 4 failed.
 */
public interface IFtpHandler {

	void setState(int state);
}
