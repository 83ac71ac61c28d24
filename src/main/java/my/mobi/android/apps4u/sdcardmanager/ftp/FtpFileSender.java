/*
 * Connects to one FTP server on a background thread, then uploads files or whole directories to it
 * and reports to the UI through a Handler. connect() sets the state to connecting, starts
 * ConnectThread and posts a toast; the thread calls the server's connect, checks the reply code
 * against errorCodes and records the outcome in the volatile state that getState() reads. cancel()
 * sets a flag that the thread checks after connecting, and it also aborts the live client. Every
 * toast is a Handler message with what code 5 and a Bundle string under the key Toast.
 */
package my.mobi.android.apps4u.sdcardmanager.ftp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import my.mobi.android.apps4u.sdcardmanager.SenderIF;

import org.apache.commons.net.ftp.FTPClient;

public class FtpFileSender{
	/**
	 * Reply codes that ConnectThread treats as a failed connection, with the text shown in the
	 * failure toast; any code not listed, such as 230, counts as success.
	 */
	public static final Map<Integer, String> errorCodes = new HashMap<Integer, String>(); 
	/**
	 * Returned by send() when an exception is caught before any reply code is available.
	 */
	public static final int NEGATIVE_REPLY = -1;
	public static final int TIMEOUT = -2;
	static{
		errorCodes.put(421, "Service not available, closing control connection.");
		errorCodes.put(425, "Can't open data connection.");
		errorCodes.put(426, "Connection closed; transfer aborted");
		errorCodes.put(450, "Requested file action not taken.");
		errorCodes.put(451, "Requested action aborted.");
		errorCodes.put(452, "Requested action not taken. Insufficient storage space in system.");
		errorCodes.put(500, "Syntax error, command unrecognized");
	   	errorCodes.put(501, "Syntax error in parameters or arguments");
		errorCodes.put(502, "Command not implemented");
		errorCodes.put(503, "Bad sequence of commands.");
		errorCodes.put(504, "Command not implemented for that parameter.");
		errorCodes.put(530, "Not logged in");
		errorCodes.put(532, "Need account for storing files");
		errorCodes.put(550, "Requested action not taken. File unavailable.");
		errorCodes.put(551, "Requested action aborted. Page type unknown.");
		errorCodes.put(552, "Requested file action aborted. Exceeded storage allocation.");
		errorCodes.put(553, "Requested action not taken. File name not allowed.");
	}
	private final Handler mHandler;
	private ConnectThread mConnectThread;
	private IFtpServer mFtpServer;
	/**
	 * Written by the connect thread and read from other threads, hence volatile; holds SenderIF
	 * state constants.
	 */
	private volatile int mState;
	/**
	 * Set by cancel() from any thread and read by ConnectThread only after connect returns.
	 */
	private volatile boolean isCanceled = false;//whether connection canceled?
	public FtpProfile getFtpProfile(){
		return this.mFtpServer.getFtpProfile();
	}
	public FtpFileSender(Handler handler, IFtpServer server){
		mHandler = handler;
        mFtpServer = server;
	}
	public void connect(){
        // set before the thread can set its outcome
        setState(SenderIF.STATE_CONNECTING);
        mConnectThread = new ConnectThread(mFtpServer);
        mConnectThread.start();
        // 5: toast message
        final Message msg = mHandler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("Toast", "Connecting to FTP Server Profile:" + mFtpServer.getFtpProfile().getProfileName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
	}
	/**
	 * If file is a directory, send all.
	 */
	public int send(File file, String relativePath){
		// Starts as NEGATIVE_REPLY, which is what comes back when any exception is caught below.
		int rc = NEGATIVE_REPLY;
		try{
			// For a directory, the remote directory at relativePath is created first, and its
			// contents are sent only if that succeeded; otherwise the server's last reply code,
			// for example 550, is returned.
			if(file.isDirectory()){
				String path = relativePath;
                boolean isCreated = mFtpServer.makeDirectory(path);
                if(isCreated){
                	return mFtpServer.sendDirectory(file, path);
                }else{
                	return mFtpServer.getFtpReply().getReplyCode();
                }
			}else{
				// The stream is handed to sendFile, which closes it whether or not the upload
				// succeeds.
				FileInputStream inputStream = new FileInputStream(file);
				return sendFile(relativePath, inputStream);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return rc;
	}
	/*
     * Return the current connection state. */
    public int getState() {
        return  mState;
    }
    /**
     * Indicate that the connection attempt failed and notify the UI Activity.
     */
    private void connectionFailed(String message) {
        // The state is set before the toast is posted, so a handler that calls getState() on
        // receipt sees the failure.
        setState(SenderIF.STATE_FAILED);

        // Send a failure message back to the Activity
        final Message msg = mHandler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("Toast", message + mFtpServer.getFtpProfile().getProfileName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
    private void connectionSucceed() {
        // Send a success message back to the Activity
        final Message msg = mHandler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("Toast", "Connected to FTP Server Profile:" + mFtpServer.getFtpProfile().getProfileName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
     /**
      * Set the current state of the connection
      * @param state  An integer defining the current connection state
      */
    private void setState(int state) {
         mState = state;
    }
    
    /**
     * Sending part
     */
    private int sendFile(String remoteFileName, InputStream inputStream) throws Exception {
    	// Returns the server's result for the upload; the finally closes the stream on both
    	// success and exception, and it ignores close errors so they cannot replace the upload's
    	// outcome.
    	try{
    		return mFtpServer.sendFile(remoteFileName, inputStream);
    	}finally{
    		if(inputStream != null){
    			try{
    				inputStream.close();
    			}catch(Exception e){}
    		}
    	}
    }
    /**
     * Let user stop sending any files, folder, etc.
     */
    public void cancel(){
    	// Set before the abort, so a ConnectThread that is still connecting disconnects instead of
    	// reporting success once connect returns.
    	isCanceled = true;
    	try{
    		// abort() is tried only on a connected client; any exception here is printed and
    		// swallowed, so cancel never throws.
    		FTPClient client = mFtpServer.getFtpClient();
    		if(client.isConnected()){
    			client.abort();
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    public void disconnect(){
    	try{
			mFtpServer.disconnect();
		}catch(Exception e){
			e.printStackTrace();
		}
    }
	//Thread for connecting to FTP server.
	private class ConnectThread extends Thread {
        private IFtpServer mFtpServer ;
        public ConnectThread(IFtpServer server) {
        	mFtpServer = server;
        }
        @Override
        public void run() {
            setName("FtpConnectThread");
            FTPClient ftpClient = null;
            try{
            	// Any exception from connect, such as an unreachable host, ends the thread with a
            	// failure toast before getReplyCode, because the client would still be null.
            	ftpClient = mFtpServer.connect();
            }catch(Exception e){
            	e.printStackTrace();
            	connectionFailed("Failed:Unable to Connect Ftp Server Profile " + 
            		mFtpServer.getFtpProfile().getProfileName());;
                return;
            }
            int rc = ftpClient.getReplyCode();
            // Checks the last reply code; for example, 530 produces the toast "Failed:Error
            // Code:Not logged in".
            if(errorCodes.containsKey(rc)){
            	//this could be 421, 530, 
            	String rstring = "Failed:Error Code:" + errorCodes.get(rc); 
            	connectionFailed(rstring);
            }else {
            	// Checked only after a successful connect: a cancel during connecting closes the
            	// connection and posts no message.
            	if(isCanceled) {
            		//close connection
            		try{
            			mFtpServer.disconnect();
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                	
            	}else{
	            	connectionSucceed();
	            	setState(SenderIF.STATE_CONNECTED);
            	}
            }
        }
    }
}
