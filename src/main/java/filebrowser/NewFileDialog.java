/*
 * Builds the dialog that asks for a name and a type, then starts a CreateFileTask in the given
 * folder. The uri, useUri flag and tag are only passed through to that task for its fallback when
 * the folder is not writable.
 */
package filebrowser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.filebrowser.FileListHost;

import java.io.File;

import my.mobi.android.apps4u.sdcardmanager.R;

class NewFileDialog extends AlertDialog.Builder {
    private final FileListHost host;
    private final String folderPath;
    private Uri uri;
    private boolean useUri;
    private String tag;
    NewFileDialog(FileListHost host, String folderPath, Uri uri, boolean useUri, String tag) {
        super(host.getHostActivity());
        this.host = host;
        this.folderPath = folderPath;
        this.uri = uri;
        this.useUri = useUri;
        this.tag = tag;
    }

    /**
     * The params are not read; each call adds a title, view and buttons to this builder and
     * returns a new dialog.
     */
    public AlertDialog buildDialog(Object... params) {
        setTitle(R.string.new_file_name_folder);
        LayoutInflater inflater = LayoutInflater.from(host.getHostActivity());
        final View view = inflater.inflate(R.layout.newfile_dialog, null);
        setView(view);
        final EditText inputEditText = (EditText) view
                .findViewById(R.id.InputEditText);
        final Spinner fileTypesSpinner = (Spinner) view
                .findViewById(R.id.fileTypesSpinner);
        final File folder = new File(folderPath);
        inputEditText.setText("");
        setCancelable(true);
        setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int fileTypePosition = fileTypesSpinner.getSelectedItemPosition();
                String inputText = inputEditText.getText().toString();
                // Only a completely empty name is rejected; a name made of spaces passes through
                // to the task.
                if (inputText.isEmpty()) {
                    dialog.dismiss();
                    Toast.makeText(host.getHostActivity(),
                            R.string.empty_file_Name_folder, Toast.LENGTH_LONG).show();
                    return;
                }
                // No separator is added, so folderPath must end with one: a folder of
                // /sdcard/Docs/ and input notes.txt give /sdcard/Docs/notes.txt.
                String path = folderPath + inputText;
                FileType fileType = FileType.FILE;
                // Spinner position 1 selects a folder; any other position makes a file.
                if (fileTypePosition == 1)
                    fileType = FileType.FOLDER;
                CreateFileTask task = new CreateFileTask(host, fileType, useUri, uri, tag);
                task.execute(folder, path);
            }
        });
        return create();
    }
}
