/*
 * Asks for a name and a spinner choice, then on OK starts a NewFileTask with the current
 * directory, the name appended to that directory string, and the selected spinner position. The
 * directory is the activity title read at build time, and rootEnabled is passed through unchanged.
 */
package my.mobi.android.apps4u.sdcardmanager.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.operations.NewFileTask;

public class NewFileDialog extends AlertDialog.Builder {

	private HomeActivity mActivity;
	
	private boolean rootEnabled;

	public NewFileDialog(HomeActivity activity, boolean rootEnabled) {
		super(activity);
		this.mActivity = activity;
		this.rootEnabled = rootEnabled;
	}

	public AlertDialog buildDialog(Object... params) {

		setTitle(R.string.new_file_name_folder);
		LayoutInflater li = LayoutInflater.from(mActivity);
		View view = li.inflate(R.layout.newfile_dialog, null);

		setView(view);

		final EditText editText = (EditText) view
				.findViewById(R.id.InputEditText);
		final Spinner spinner = (Spinner) view
				.findViewById(R.id.fileTypesSpinner);

		final String currentDir = mActivity.getCurrentTitle();
		final File currentFile = new File(currentDir);
		if (currentFile != null) {
			editText.setText("");
		}

		setCancelable(true);
		setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// The index goes to the task, not the item text, so reordering the spinner entries
				// changes what the task receives.
				int position = spinner.getSelectedItemPosition();
				String fileName = editText.getText().toString();

				// Only zero length is rejected, so a name made of spaces still reaches the task.
				if (fileName.isEmpty()) {
					dialog.dismiss();
					Toast.makeText(mActivity, R.string.empty_file_Name_folder,
							Toast.LENGTH_LONG).show();
				} else {
					// This is plain concatenation: a title '/sdcard/' plus 'notes' gives
					// '/sdcard/notes', so the path is well formed only when the title ends with a
					// separator.
					String completePath = currentDir + fileName;
					NewFileTask newFileTask = new NewFileTask(mActivity,rootEnabled);
					newFileTask.execute(currentFile, completePath, position);

				}

			}
		});
		return create();
	}


}
