/*
 * Builds a rename prompt for the list item at the position given to the constructor, prefilled
 * with that item's name. On confirm it starts a RenameTask with the item's file, the current
 * directory title and the typed name. The item is looked up in the activity's list adapter when
 * the dialog is built, so the position must match that adapter at that moment.
 */
package my.mobi.android.apps4u.sdcardmanager.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.operations.RenameTask;

import files.FileItem;

public class RenameDialog extends AlertDialog.Builder {

	private HomeActivity mActivity;

	private int mPosition;
	
	private boolean rootEnabled;

	public RenameDialog(HomeActivity activity, int position, boolean rootEnabled) {
		super(activity);
		this.mActivity = activity;
		this.mPosition = position;
		this.rootEnabled = rootEnabled;
	}

	public AlertDialog buildDialog(Object... params) {

		setTitle(R.string.rename_file_name_folder);
		LayoutInflater li = LayoutInflater.from(mActivity);
		View view = li.inflate(R.layout.rename_dialog, null);
		setView(view);

		final EditText editText = (EditText) view
				.findViewById(R.id.InputEditText);

		// The adapter's item must be a FileItem; any other type throws ClassCastException here.
		final FileItem currentFileItem = (FileItem) mActivity.getAbsListView().getAdapter().getItem(mPosition);
		// With a null item the field just stays empty.
		if (currentFileItem != null) {
			editText.setText(currentFileItem.getName());
		}

		final String currentDir = mActivity.getCurrentTitle();

		setCancelable(true);
		setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		setPositiveButton(R.string.file_rename_btn_label, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				
				String newFileName = editText.getText().toString();

				// Only an empty string is refused; the unchanged old name is still sent to the
				// task.
				if (newFileName.length() == 0) {
					dialog.dismiss();
					Toast.makeText(mActivity, R.string.empty_file_Name_folder,
							Toast.LENGTH_LONG).show();
				} else {
					RenameTask renameTask = new RenameTask(mActivity,rootEnabled);
					// currentDir was read at build time, so the task gets the directory shown when
					// the dialog opened.
					renameTask.execute(currentFileItem.file, currentDir, newFileName);
				}

			}
		});
		return create();
	}


}
