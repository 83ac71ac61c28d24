package app.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import filelist.FileListAdapter;

/**
 * Builder listing sort keys; a choice sorts the adapter's rows and becomes the app's sort mode
 * for the lists loaded later.
 */
public class SortDialog extends AlertDialog.Builder {

    private final Activity activity;
    private final FileListAdapter adapter;

    public SortDialog(Activity activity, FileListAdapter adapter, int sortMode) {
        super(activity);
        this.activity = activity;
        this.adapter = adapter;
    }

    public AlertDialog buildSortDialog() {
        setTitle("Sort By");
        // Each label's index is the sort mode (FileListAdapter.SORT_NAME ...).
        String[] items = {"Name", "Size", "Type", "LastModified"};
        setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int choice) {
                ((BaseApplication) activity.getApplication()).setSortMode(choice);
                if (adapter != null) {
                    adapter.sort(choice);
                }
            }
        });
        setCancelable(true);
        return create();
    }
}
