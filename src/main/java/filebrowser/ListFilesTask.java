/*
 * Lists one folder's entries on a background thread and installs them as the host fragment's list
 * adapter. doInBackground wraps each entry in a FileItem and leaves out entries rejected by
 * VisibleFileFilter unless hidden files are shown. onPostExecute builds a FileItemAdapter with the
 * sort mode and thumbnail loader, then restores the scroll position.
 */
package filebrowser;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.filebrowser.ThumbnailLoader;
import app.filebrowser.VisibleFileFilter;
import app.filebrowser2.ScanMode;
import files.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ListFilesTask extends AsyncTask<ScanMode, Void, List<FileItem>> {
    private final ThumbnailLoader thumbnailLoader;
    private final FragmentHost host;
    private final String path;
    private final int sortMode, scrollPosition;
    private final boolean showHiddenFiles;

    ListFilesTask(int sortMode, FragmentHost host, String path, ThumbnailLoader thumbnailLoader, boolean showHiddenFiles, int scrollPosition) {
        this.host = host;
        this.path = path;
        this.showHiddenFiles = showHiddenFiles;
        this.thumbnailLoader = thumbnailLoader;
        this.scrollPosition = scrollPosition;
        this.sortMode = sortMode;
    }

    /**
     * Returns an empty list when the folder does not exist or listFiles returns null, as it does
     * for a path that is not a directory or cannot be read.
     */
    private List<FileItem> loadFiles(String path) {
        List<FileItem> list = new ArrayList<>();
        File folder = new File(path);
        if (folder.exists()) {
            File[] files;
            // When showHiddenFiles is true every entry is listed; otherwise entries pass through
            // VisibleFileFilter.
            if (showHiddenFiles)
                files = folder.listFiles();
            else
                files = folder.listFiles(VisibleFileFilter.INSTANCE);
            if (files != null) {
                for (File item : files) {
                    list.add(new FileItem(item, false));
                }
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<FileItem> result) {
        Activity activity = host.getHostActivity();
        // Skips when cancelled, detached or hidden (a result that comes before the window is shown
        // is kept); the host is then cast to ListFragment, so it must be one.
        if (!isCancelled() && activity != null && !host.isHidden()) {
            @SuppressWarnings("unchecked")
            ArrayAdapter<FileItem> adapter = new FileItemAdapter(activity,
                    thumbnailLoader, result, sortMode);
            ListFragment fragment = (ListFragment) host;
            fragment.setListAdapter(adapter);
            ListView listView = fragment.getListView();
            // Position 0 is always applied; any other must be below the item count, so 5 is
            // applied to 10 items but skipped for 5.
            if (scrollPosition == 0 || result.size() > scrollPosition)
                listView.setSelection(scrollPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected List<FileItem> doInBackground(ScanMode... modes) {
        // The scan modes passed to execute are not read; only the path from the constructor
        // decides what is listed.
        return loadFiles(path);
    }

}
