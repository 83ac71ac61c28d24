/*
 * Connects to one FTP server profile on a background thread and reports the outcome through an
 * Android Handler as a toast message and through the IFtpHandler state. run() calls the server's
 * connect(), registers the server with FtpServerInstance, then checks the last reply code against
 * FtpFileSender.errorCodes. A thrown exception or a listed code counts as failure; anything else
 * counts as success unless setCanceled(true) was called in the meantime.
 */
package my.mobi.android.apps4u.ftpclient.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import my.mobi.android.apps4u.ftpclient.browser.HomeActivity;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpFileSender;

import org.apache.commons.net.ftp.FTPClient;

public class ConnectThread extends Thread {
	private Handler mHandler;
	private IFtpServer mFtpServer;
	/**
	 * Volatile because setCanceled is called from another thread; run() reads it only once, after
	 * connect() returns, so it cannot abort a connect that is in progress.
	 */
	private volatile boolean isCanceled = false;
	private IFtpHandler ftpHandler;


	public ConnectThread(IFtpServer ftpServer, Handler handler, IFtpHandler ftpHandler) {
		this.mFtpServer = ftpServer;
		this.mHandler = handler;
		this.ftpHandler = ftpHandler;
	}

	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	@Override
	public void run() {
		setName("FtpConnectThread");
        int replyCode;
		FTPClient ftpClient;
		try {
			ftpClient = this.mFtpServer.connect();
			FtpServerInstance.mInstance.setFtpServer(mFtpServer);
		} catch (Exception e) {
			e.printStackTrace();
			connectionFailed("Failed:Unable to Connect Ftp Server Profile ");
			return;
		}
		replyCode = ftpClient.getReplyCode();
		if (FtpFileSender.errorCodes.containsKey(replyCode)) {
			String replyString = "Failed:Error Code:" + FtpFileSender.errorCodes.get(replyCode) + " ";
			mFtpServer.disconnect();
			connectionFailed(replyString);
		} else {
			// A cancel that arrives during the connect drops the new connection silently, with no
			// toast and no state change.
			if (isCanceled) {
				try {
					mFtpServer.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				connectionSucceed();
				// State 3 is set only here, after the success toast has been queued.
				setState(3);
			}
		}

	}

	private void connectionFailed(String msgString) {
		// Each failure path sets state 4 before queuing the toast; the profile name is appended
		// directly to msgString, which is why callers end it with a space.
		setState(4);
		Message msg = mHandler.obtainMessage(HomeActivity.TOAST_MSG);
		Bundle bundle = new Bundle();
		bundle.putString("Toast", msgString+ this.mFtpServer.getFtpProfile().getProfileName());
		msg.setData(bundle);
		this.mHandler.sendMessage(msg);
	}
	
	private void connectionSucceed() {
		Message msg = mHandler.obtainMessage(HomeActivity.TOAST_MSG);
		Bundle bundle = new Bundle();
		bundle.putString("Toast", "Connected to FTP Server Profile:" + this.mFtpServer.getFtpProfile().getProfileName());
		msg.setData(bundle);
		this.mHandler.sendMessage(msg);
	}
	
	private void setState(int state) {
		this.ftpHandler.setState(state);
	}
}
