/*
 * Scans the given folders in the background through BaseFolderLoadTask and, when done, shows the
 * result as a DocumentListAdapter in the host's list.
 */
package app.documents;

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

public class LoadDocumentsTask extends BaseFolderLoadTask {

    @Override
    protected void onPostExecute(List<FileItem> result) {
        Activity attachedActivity = host.getHostActivity();

        // Nothing is shown if the task was cancelled, the host has no activity any more, or the
        // scan returned null. Otherwise the host must be a ListFragment, because it is cast to one
        // to receive the adapter.
        if (!isCancelled() && attachedActivity != null && result != null) {
            ArrayAdapter<FileItem> adapter = new DocumentListAdapter(attachedActivity,
                    thumbnailLoader, result, sortMode);
            ((ListFragment) host).setListAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    LoadDocumentsTask(FileListHost host, List<File> paths, ThumbnailLoader thumbnailLoader,
                      boolean showHiddenFiles, FilenameFilter filenameFilter, int sortMode) {
        super(host, paths, thumbnailLoader, showHiddenFiles, filenameFilter, sortMode);
    }

}
