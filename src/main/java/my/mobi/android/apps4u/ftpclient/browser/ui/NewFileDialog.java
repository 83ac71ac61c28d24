/*
 * Builds an alert dialog with one text field. OK makes a folder of that name inside the current
 * remote folder on a new thread, and the outcome is sent to the browser's handler.
 */
package my.mobi.android.apps4u.ftpclient.browser.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import my.mobi.android.apps4u.ftpclient.R;
import my.mobi.android.apps4u.ftpclient.browser.HomeActivity;
import my.mobi.android.apps4u.ftpclient.core.FtpOperation;
import my.mobi.android.apps4u.ftpclient.core.IFtpServer;

/**
 * Builder that asks for a name and makes that folder in the remote folder shown. The handler then
 * lists the folder again (what -1) or shows the server's reply (what 5).
 */
public class NewFileDialog extends AlertDialog.Builder {

	private final HomeActivity mActivity;
	private final Handler mHandler;
	private final IFtpServer mFtpServer;

	public NewFileDialog(HomeActivity activity, Handler handler, IFtpServer ftpServer) {
		super(activity);
		mActivity = activity;
		mHandler = handler;
		mFtpServer = ftpServer;
	}

	public AlertDialog buildDialog() {
		setTitle(R.string.ftpclient_new_folder);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.rename_dialog, null);
		setView(view);
		final EditText editText = (EditText) view.findViewById(R.id.InputEditText);
		// The folder is fixed when the dialog is built, not when OK is pressed.
		final String currentDir = HomeActivity.currentPaths.getLast();

		setCancelable(true);
		setNegativeButton(R.string.cancel_label, null);
		setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				final String name = editText.getText().toString();
				// An empty name shows a toast and makes nothing.
				if (name.length() == 0) {
					Toast.makeText(mActivity, R.string.empty_file_Name_folder, Toast.LENGTH_LONG).show();
					return;
				}
				// The server call runs on its own thread because network work can't run on the UI
				// thread; the handler carries the outcome back.
				new Thread() {
					public void run() {
						try {
							// A false result from the server and an exception both fall through to
							// the toast, which shows the server's last reply text.
							if (mFtpServer.makeDirectory(currentDir + name)) {
								mHandler.sendEmptyMessage(-1);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						FtpOperation.toast(mHandler, "Unable to make folder: " + mFtpServer.getFtpReply().getReplyString());
					}
				}.start();
			}
		});
		return create();
	}
}
