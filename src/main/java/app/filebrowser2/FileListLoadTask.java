/*
 * Runs BaseFolderLoadTask's background scan and, when it finishes, puts the result into the host
 * fragment by replacing its list adapter with a new FileListAdapter built from the loaded items.
 */
package app.filebrowser2;

import android.app.Activity;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import app.filebrowser.FileListHost;
import app.filebrowser.ThumbnailLoader;
import filelist.BaseFolderLoadTask;
import files.FileItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public class FileListLoadTask extends BaseFolderLoadTask {

	FileListLoadTask(FileListHost host, List<File> directories,
			ThumbnailLoader thumbnailLoader, boolean showHiddenFiles, FilenameFilter filter,
			int sortMode) {
		super(host, directories, thumbnailLoader, showHiddenFiles, filter, sortMode);
	}

	@Override
	protected void onPostExecute(List<FileItem> files) {
		Activity activity = host.getHostActivity();
		// Drops the result when cancelled or when host.getHostActivity() returns null. Otherwise a fresh adapter
		// replaces the previous one.
		if (!isCancelled() && activity != null) {
			// A new adapter is built on each completion, so any selection held by the old
			// adapter's items does not carry over.
			ArrayAdapter<FileItem> adapter = new FileListAdapter(activity,
					thumbnailLoader, files, sortMode);
			((ListFragment) host).setListAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
