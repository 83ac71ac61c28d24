/*
 * Builds a rename dialog for one list item. The input starts with the current name, and Rename
 * hands the item's path, the parent directory path and the new name to a RenameTask, which updates
 * the host's adapter at the given position.
 */
package app.filebrowser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import my.mobi.android.apps4u.sdcardmanager.R;

import files.FileItem;

public class RenameDialog extends AlertDialog.Builder {
	private final FileItem item;
	private final File parentDir;
	private final int position;
	private final FileListHost host;

	public RenameDialog(FileListHost host, int position, FileItem item, File parentDir) {
		super(host.getHostActivity());
		this.host = host;
		this.item = item;
		this.parentDir = parentDir;
		this.position = position;
	}


	public AlertDialog buildRenameDialog(Object... params) {
		setTitle("Rename");
		LayoutInflater inflater = LayoutInflater.from(host.getHostActivity());
		View view = inflater.inflate(R.layout.rename_dialog, null);
		setView(view);

		final EditText input = view.findViewById(R.id.InputEditText);
		if (item != null) {
			input.setText(item.getName());
		}
		setCancelable(true);
		setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		setPositiveButton("Rename", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newName = input.getText().toString();
				// Only an empty string is refused; a name made of spaces passes on to the task.
				if (newName.length() == 0) {
					dialog.dismiss();
					Toast.makeText(host.getHostActivity(), "Empty File name", Toast.LENGTH_LONG).show();
					return;
				}

				RenameTask renameTask = new RenameTask(host, item, position);
				// parentDir must be non-null here; the item may be null, and then the task gets
				// null as its first argument.
				renameTask.execute(item != null ? item.path : null, parentDir.getAbsolutePath(), newName);
			}
		});
		return create();
	}
}
