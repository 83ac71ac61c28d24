package filelist;

import android.app.Activity;

import android.widget.ArrayAdapter;

import app.filebrowser.ThumbnailLoader;
import files.FileItem;

import java.util.List;

/**
 * Base of the row adapters over FileItems: the rows and their selection.
 */
public abstract class FileListAdapter extends ArrayAdapter<FileItem> {

    protected final Activity activity;
    protected final ThumbnailLoader thumbnailLoader;

    public FileListAdapter(Activity activity, ThumbnailLoader thumbnailLoader, List<FileItem> files, int sortMode) {
        super(activity, 0, files);
        this.activity = activity;
        this.thumbnailLoader = thumbnailLoader;
    }

    public void clearSelection() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).selected = false;
        }
    }
}
