/*
 * Loads photo files from the given folders through the base folder-load task, then shows them in
 * the host with a new PhotoRowAdapter. The host must be a ListFragment, because the result is
 * installed by casting the host.
 */
package photos.list;

import android.app.Activity;

import androidx.fragment.app.ListFragment;

import app.filebrowser.FileListHost;
import app.filebrowser.ThumbnailLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import filelist.BaseFolderLoadTask;

import files.FileItem;

public class FolderLoadTask extends BaseFolderLoadTask{

    @Override
    protected void onPostExecute(List<FileItem> result) {
        Activity ctx = host.getHostActivity();

        // Nothing is shown if the task was cancelled or the host has no activity, and a null
        // result leaves the current adapter in place.
        if (!isCancelled() && ctx != null) {
            if (result != null) {

                PhotoRowAdapter adapter = new PhotoRowAdapter(ctx, thumbnailLoader, result, sortMode);
                ((ListFragment)host).setListAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }






    FolderLoadTask(FileListHost host, List<File> paths,
                          ThumbnailLoader thumbnailLoader, boolean showHidden, FilenameFilter fileFilter, int sortMode) {
        super(host, paths, thumbnailLoader, showHidden, fileFilter, sortMode);
    }
}
