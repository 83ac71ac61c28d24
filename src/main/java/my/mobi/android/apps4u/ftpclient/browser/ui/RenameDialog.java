/*
 * Builds a dialog prefilled with the entry's current name. The rename button hands the old name,
 * the folder and the new name to FtpFileRename on a new thread.
 */
package my.mobi.android.apps4u.ftpclient.browser.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import my.mobi.android.apps4u.ftpclient.R;
import my.mobi.android.apps4u.ftpclient.browser.HomeActivity;
import my.mobi.android.apps4u.ftpclient.core.FtpFileRename;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Builder that renames the remote entry at a list position, inside the folder shown.
 */
public class RenameDialog extends AlertDialog.Builder {

	private final HomeActivity mActivity;
	private final int mPosition;
	private final FtpFileRename mFtpFileRename;

	public RenameDialog(HomeActivity activity, int position, FtpFileRename ftpFileRename) {
		super(activity);
		mActivity = activity;
		mPosition = position;
		mFtpFileRename = ftpFileRename;
	}

	public AlertDialog buildDialog() {
		setTitle(R.string.rename_file_name_folder);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.rename_dialog, null);
		setView(view);
		final EditText editText = (EditText) view.findViewById(R.id.InputEditText);
		// The entry and the folder are read once, when the dialog is built, from the list's
		// adapter and currentPaths. The position must therefore still match the list at that
		// moment.
		final FTPFile file = (FTPFile) mActivity.getAbsListView().getAdapter().getItem(mPosition);
		editText.setText(file.getName());
		final String currentDir = HomeActivity.currentPaths.getLast();

		setCancelable(true);
		setNegativeButton(R.string.cancel_label, null);
		setPositiveButton(R.string.file_rename_btn_label, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				final String newName = editText.getText().toString();
				// An empty name shows a toast and renames nothing; a name equal to the old one
				// still goes to the server.
				if (newName.length() == 0) {
					Toast.makeText(mActivity, R.string.empty_file_Name_folder, Toast.LENGTH_LONG).show();
					return;
				}
				// FtpFileRename makes the network call and posts either a relist or a failure
				// message, so nothing comes back to this dialog.
				new Thread() {
					public void run() {
						mFtpFileRename.rename(file.getName(), currentDir, newName);
					}
				}.start();
			}
		});
		return create();
	}
}
