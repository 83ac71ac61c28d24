/*
 * Collects a FileItem for each file that FileUtils.listFilesRecursive finds under every folder in
 * paths, on a background thread. Subclasses take the list in onPostExecute. doInBackground reads
 * only paths, filenameFilter and showHiddenFiles; the other fields are kept for subclasses.
 */
package filelist;

import app.filebrowser.FileListHost;
import app.filebrowser.ThumbnailLoader;
import app.filebrowser2.ScanMode;
import files.FileItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;

/**
 * Finds the files under the given folders, and in their subfolders, that the filter accepts.
 * Subclasses show the result in the host's list.
 */
public abstract class BaseFolderLoadTask extends FileTask {

    protected final List<File> paths;
    protected final ThumbnailLoader thumbnailLoader;
    protected final boolean showHiddenFiles;
    protected final FilenameFilter filenameFilter;
    protected final int sortMode;

    protected BaseFolderLoadTask(FileListHost host, List<File> paths, ThumbnailLoader thumbnailLoader,
                                 boolean showHiddenFiles, FilenameFilter filenameFilter, int sortMode) {
        super(host);
        this.paths = paths;
        this.thumbnailLoader = thumbnailLoader;
        this.showHiddenFiles = showHiddenFiles;
        this.filenameFilter = filenameFilter;
        this.sortMode = sortMode;
    }

    @Override
    protected List<FileItem> doInBackground(ScanMode... modes) {
        List<FileItem> items = new ArrayList<>();
        for (File path : paths) {
            for (File file : FileUtils.listFilesRecursive(path, true, filenameFilter, showHiddenFiles)) {
                // On cancel, the items gathered so far are returned at once, so a cancelled scan
                // yields a partial list.
                if (isCancelled()) {
                    return items;
                }
                // Only regular files become items; folders in the listing are dropped, and each
                // new item starts unselected.
                if (file.isFile()) {
                    items.add(new FileItem(file, false));
                }
            }
        }
        return items;
    }
}
