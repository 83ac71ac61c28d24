/*
 * Shows a prompt for an archive name and type, then on OK turns the activity's shared static list
 * of selected paths into files, empties that list and hands the files to an ArchiveTask. The
 * target folder is the activity's current title, read when the dialog is built, so later
 * navigation does not move the output. buildDialog fills this builder with the view and buttons
 * and returns the created dialog.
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
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.archive.ArchiveTask;
import my.mobi.android.apps4u.sdcardmanager.archive.ArchiveType;

public class ArchiveDialog extends AlertDialog.Builder {

	private HomeActivity mActivity;
	private String mArchiveFileName;

	public ArchiveDialog(HomeActivity activity, String archiveFileName) {
		super(activity);
		this.mActivity = activity;
		this.mArchiveFileName = archiveFileName;
	}

	public AlertDialog buildDialog(Object... params) {

		setTitle(R.string.archive_file_Name);
		LayoutInflater li = LayoutInflater.from(mActivity);
		View view = li.inflate(R.layout.newarchive_dialog, null);
		setView(view);
		final String location = mActivity.getCurrentTitle();
		final EditText editText = (EditText) view
				.findViewById(R.id.InputEditText);
		// Prefills the name passed to the constructor; the extension is added later from the
		// spinner.
		editText.setText(mArchiveFileName);
		final Spinner spinner = (Spinner) view
				.findViewById(R.id.archiveTypesSpinner);

		setCancelable(true);
		setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An empty name only shows a toast, and the selection is kept for another try
				// because the list is cleared only in the else branch.
				if (editText.getText().toString().length() == 0) {
					Toast.makeText(mActivity, R.string.empty_file_Name,
							Toast.LENGTH_LONG).show();
				} else {
					String type = spinner.getSelectedItem().toString();
					// Name and extension are joined with a dot, so input 'backup' with spinner
					// text T gives 'backup.T'.
					String archiveName = editText.getText().toString() + "."
							+ type;
					List<File> files = new ArrayList<File>();
					for (String selectedPath : HomeActivity.selectedPaths) {
						files.add(new File(selectedPath));
					}
					// The shared selection is emptied before the task starts, even when it held
					// nothing, so the next operation begins with no selection.
					HomeActivity.selectedPaths.clear();
					ArchiveType archiveType = ArchiveType.getType(type);
					// With nothing selected no task is started and the dialog simply closes.
					if(files.size()>0){
						ArchiveTask archiveTask = new ArchiveTask(mActivity, files);
						archiveTask.execute(location, archiveName,
								archiveType);
					}
					
				}
			}
		});
		return create();
	}
}
