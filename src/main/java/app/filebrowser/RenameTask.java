package app.filebrowser;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;

import filelist.FileListAdapter;

import files.FileItem;

/**
 * Result codes: 1 renamed, 2 not writable, name taken or not renamed, 3 missing. Only 1 updates the adapter.
 */
class RenameTask extends AsyncTask<Object, Void, Integer> {
	private ProgressDialog progressDialog;
	private FileItem renamedItem;
	private final FileListHost host;
	private final FileItem item;
	private final int position;

	public RenameTask(FileListHost host, FileItem item, int position) {
		this.host = host;
		this.item = item;
		this.position = position;
	}

	@Override
	protected Integer doInBackground(Object... params) {

		File file = (File) params[0];
		String path = params[1].toString();//parent directory path
		String newName = params[2].toString();

		if (file != null && file.exists()) {
			// The new name is joined to the given directory path as-is.
			String newPath = path + "/" + newName;
			File newFile = new File(newPath);

			// renameTo would replace another file of the new name, so that name is refused; the
			// file's own path, in the same or another case, is not another file.
			if (newFile.exists() && !newFile.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath()))
				return 2;
			if (file.canWrite()) {
				if (!file.renameTo(newFile))
					return 2;
				renamedItem = new FileItem(newFile, false);
				return 1;
			} else {
				return 2;
			}
		}
		return 3;
	}

	@Override
	protected void onPostExecute(Integer result) {

		if (result == 1) {

			FileListAdapter adapter = host.getFileAdapter();
			adapter.replaceItem(item, renamedItem, position);
			adapter.notifyDataSetChanged();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onPreExecute() {
		// Indeterminate progress dialog on the host activity; onPostExecute dismisses it.
		progressDialog = ProgressDialog.show(host.getHostActivity(),
				"", "", true);

	}
}
