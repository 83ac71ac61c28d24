/*
 * Builds a dialog that asks for an archive name and type and, on OK, starts a background task that
 * writes the given files into a new archive in location, then has the fragment list location
 * again. The OK handler builds the file name from the text field and the spinner label. It passes
 * that name and the matching ArchiveType as the task's two parameters. The task shows a progress
 * dialog while it runs and dismisses it when done.
 */
package filebrowser;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.archive.ArchiveHelper;
import my.mobi.android.apps4u.sdcardmanager.archive.ArchiveType;

import org.apache.commons.compress.archivers.ArchiveOutputStream;

/**
 * Asks for an archive name and type (zip, tar, jar), then writes the files into that archive in
 * location through ArchiveHelper and lists the folder again.
 */
class CompressDialog extends AlertDialog.Builder {
    private final FileBrowserFragment fragment;
    private final String location;
    private final String defaultName;
    private final List<File> files;

    /**
     * fragment supplies the context for the dialog, toasts and progress dialog, and is told to
     * list location after compressing. files is only read later, on the background thread, when
     * the task runs.
     */
    CompressDialog(FileBrowserFragment fragment, String location, String defaultName, List<File> files) {
        super(fragment.getHostActivity());
        this.fragment = fragment;
        this.location = location;
        this.defaultName = defaultName;
        this.files = files;
    }

    public AlertDialog createDialog() {
        setTitle(R.string.archive_file_Name);
        View view = LayoutInflater.from(fragment.getHostActivity()).inflate(R.layout.newarchive_dialog, null);
        setView(view);
        final EditText editText = (EditText) view.findViewById(R.id.InputEditText);
        final Spinner spinner = (Spinner) view.findViewById(R.id.archiveTypesSpinner);
        editText.setText(defaultName);
        setCancelable(true);
        setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // An empty name starts no task and shows a toast instead; the dialog itself still
                // closes, as AlertDialog buttons dismiss it after their listener runs.
                if (editText.getText().toString().length() == 0) {
                    Toast.makeText(fragment.getHostActivity(), R.string.empty_file_Name, Toast.LENGTH_LONG).show();
                    return;
                }
                // The spinner label is both the extension and the type: "photos" with "zip" gives
                // "photos.zip".
                String type = spinner.getSelectedItem().toString();
                // params[0] is the archive file name and params[1] the ArchiveType; doInBackground
                // reads them by these positions, so the order here must match.
                new CompressTask().execute(editText.getText().toString() + "." + type, ArchiveType.getType(type));
            }
        });
        return create();
    }

    /**
     * Each OK press creates and runs a new task, which does the archive writing off the UI thread.
     */
    private class CompressTask extends AsyncTask<Object, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(fragment.getHostActivity(), "", "Compressing...", true);
        }

        @Override
        protected Void doInBackground(Object... params) {
            ArchiveType archiveType = (ArchiveType) params[1];
            ArchiveHelper helper = ArchiveHelper.mInstance;
            try {
                // The archive goes into location; a file there with the same name is truncated and
                // rewritten by FileOutputStream.
                File archiveFile = new File(location, params[0].toString());
                FileOutputStream out = new FileOutputStream(archiveFile);
                ArchiveOutputStream aos = helper.getArchiveOutputStream(archiveType, out);
                // Entry names are built from each item's own name, so the archive holds
                // "photo.jpg" or "docs/..." rather than full storage paths.
                for (File file : files) {
                    if (file.isDirectory()) {
                        // A folder gets its own "name/" entry, and its contents go under "name/...".
                        helper.addArchiveEntry(aos, file, file.getName() + "/", archiveType, true);
                        helper.archiveDirectory(aos, file, file.getName(), archiveType);
                    } else {
                        helper.writeArchiveEntry(aos, helper.getArchiveEntry(archiveType, file, file.getName()), file);
                    }
                }
                // aos is closed first so the archive stream can write its closing data into out
                // before the file stream closes.
                aos.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissing can throw when the activity's window is already gone, so the error is
            // caught and printed.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null host activity means the fragment is no longer attached; then the folder is
            // not listed again.
            if (fragment.getHostActivity() != null)
                fragment.navigateTo(location);
        }
    }
}
