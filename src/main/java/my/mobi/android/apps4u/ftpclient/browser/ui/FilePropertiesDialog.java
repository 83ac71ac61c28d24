/*
 * Builds a read-only properties dialog for one FTPFile from its listing fields and the folder
 * currently shown.
 */
package my.mobi.android.apps4u.ftpclient.browser.ui;

import android.app.AlertDialog;
import android.text.format.DateFormat;

import my.mobi.android.apps4u.ftpclient.R;
import my.mobi.android.apps4u.ftpclient.browser.HomeActivity;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Builder that shows what the server's listing says of one remote entry.
 */
public class FilePropertiesDialog extends AlertDialog.Builder {

	private final HomeActivity mActivity;
	private final FTPFile mFile;

	public FilePropertiesDialog(HomeActivity activity, FTPFile file) {
		super(activity);
		mActivity = activity;
		mFile = file;
	}

	public AlertDialog buildDialog() {
		StringBuilder text = new StringBuilder();
		text.append("Name: ").append(mFile.getName());
		// Entries of currentPaths end with a slash, as FileItemClickListener builds them, so the
		// name is appended directly: /pub/ and a.txt give /pub/a.txt.
		text.append("\nPath: ").append(HomeActivity.currentPaths.getLast()).append(mFile.getName());
		text.append("\nType: ").append(mFile.isDirectory() ? "Folder" : "File");
		// Size is left out for folders, and the modified time and owner appear only when the
		// listing supplied them.
		if (!mFile.isDirectory()) {
			text.append("\nSize: ").append(mFile.getSize()).append(" bytes");
		}
		if (mFile.getTimestamp() != null) {
			text.append("\nModified: ").append(DateFormat.format("yyyy-MM-dd HH:mm", mFile.getTimestamp()));
		}
		if (mFile.getUser() != null) {
			text.append("\nOwner: ").append(mFile.getUser()).append(" ").append(mFile.getGroup());
		}
		setTitle(R.string.properties_cxt_label);
		setMessage(text);
		setPositiveButton(R.string.ok_label, null);
		return create();
	}
}
