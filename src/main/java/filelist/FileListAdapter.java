/*
 * Keeps two lists of FileItems: allFiles, the caller's own list sorted in place, and files, the
 * list the rows come from. files is rebuilt from allFiles by the folder-only and file-only views,
 * the name filter and resetFilter. add, removeItems and sort change both lists so they stay in
 * step, and the selection is stored in each item's selected field. Subclasses draw rows in getView
 * using inflater, dateFormat, thumbnailLoader and thumbnailSize.
 */
package filelist;

import android.app.Activity;

import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import app.filebrowser.ThumbnailLoader;
import files.FileItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.R;

import org.apache.commons.io.FilenameUtils;

/**
 * Base of the row adapters over FileItems: the rows and their selection. allFiles holds every
 * item; files holds the ones shown, a copy that filters replace.
 */
public abstract class FileListAdapter extends ArrayAdapter<FileItem> {

    /** Sort modes, in the order of the sort dialog's choices. */
    public static final int SORT_NAME = 0, SORT_SIZE = 1, SORT_TYPE = 2, SORT_LAST_MODIFIED = 3;

    protected final Activity activity;
    protected final LayoutInflater inflater;
    protected final ThumbnailLoader thumbnailLoader;
    /** Thumbnail size in pixels. */
    protected int thumbnailSize;
    protected final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    protected final List<FileItem> allFiles;
    protected List<FileItem> files;
    private Filter filter;

    public FileListAdapter(Activity activity, ThumbnailLoader thumbnailLoader, List<FileItem> files, int sortMode) {
        // ArrayAdapter gets layout id 0; getCount and getItem read files, and the rows come from
        // the subclasses' getView.
        super(activity, 0, files);
        this.activity = activity;
        this.thumbnailLoader = thumbnailLoader;
        this.inflater = LayoutInflater.from(activity);
        this.thumbnailSize = activity.getResources().getInteger(R.integer.list_item_image);
        // allFiles is the caller's list, not a copy, so the sort below reorders the caller's list
        // too.
        this.allFiles = files;
        Collections.sort(allFiles, comparator(sortMode));
        // files starts as a separate copy, so filters can replace it without touching allFiles.
        this.files = new ArrayList<>(allFiles);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public FileItem getItem(int position) {
        return files.get(position);
    }

    /**
     * The item is appended to both lists and stays at the end until sort runs.
     */
    @Override
    public void add(FileItem item) {
        allFiles.add(item);
        files.add(item);
        notifyDataSetChanged();
    }

    public List<FileItem> getAllItems() {
        return allFiles;
    }

    /**
     * While a filter is active, the new items still appear in files even if they would not match
     * it.
     */
    public void addItems(List<FileItem> items) {
        allFiles.addAll(items);
        files.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Removes the rows of the same files as the given items.
     */
    public void removeItems(List<FileItem> items) {
        // Items are matched by their File, which compares paths, so a different FileItem for the
        // same path also loses its row.
        List<java.io.File> gone = new ArrayList<>();
        for (FileItem item : items) {
            gone.add(item.file);
        }
        for (List<FileItem> list : List.of(allFiles, files)) {
            // Walking from the end lets remove(i) run without skipping the element after a removed
            // one.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (gone.contains(list.get(i).file)) {
                    list.remove(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The row in files is replaced only when position holds this very instance. In allFiles the
     * item is found by indexOf, which matches the same instance here, because FileItem defines no
     * equals.
     */
    public void replaceItem(FileItem item, FileItem newItem, int position) {
        if (position >= 0 && position < files.size() && files.get(position) == item) {
            files.set(position, newItem);
        }
        int index = allFiles.indexOf(item);
        if (index >= 0) {
            allFiles.set(index, newItem);
        }
    }

    /**
     * Only shown items count, so selected items hidden by a filter are left out.
     */
    public ArrayList<FileItem> getSelectedItems() {
        ArrayList<FileItem> selected = new ArrayList<>();
        for (FileItem item : files) {
            if (item.selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * With no shown items this returns true.
     */
    public boolean isAllSelected() {
        for (FileItem item : files) {
            if (!item.selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * selectAll marks only the shown items, while deselectAll clears every item in allFiles,
     * hidden ones included; neither refreshes the list.
     */
    public void selectAll() {
        for (FileItem item : files) {
            item.selected = true;
        }
    }

    public void deselectAll() {
        for (FileItem item : allFiles) {
            item.selected = false;
        }
    }

    public void clearSelection() {
        deselectAll();
    }

    /**
     * These views and resetFilter replace files without notifying the list, so the caller
     * refreshes it.
     */
    public void showFoldersOnly() {
        files = new ArrayList<>();
        for (FileItem item : allFiles) {
            if (item.isDirectory()) {
                files.add(item);
            }
        }
    }

    public void showFilesOnly() {
        files = new ArrayList<>();
        for (FileItem item : allFiles) {
            if (!item.isDirectory()) {
                files.add(item);
            }
        }
    }

    /** Shows every item again. */
    public void resetFilter() {
        files = new ArrayList<>(allFiles);
    }

    /**
     * Both lists use the same comparator, so the shown order matches the full list's order.
     */
    public void sort(int sortMode) {
        Collections.sort(allFiles, comparator(sortMode));
        Collections.sort(files, comparator(sortMode));
        notifyDataSetChanged();
    }

    /**
     * Keeps the items whose name contains the query, ignoring case.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // A null constraint becomes "", which every name contains, so all items are
                    // kept; "PHO" matches "photo.jpg".
                    String query = constraint == null ? "" : constraint.toString().toLowerCase();
                    List<FileItem> found = new ArrayList<>();
                    // performFiltering runs on a worker thread, so it iterates a copy rather than
                    // allFiles itself.
                    for (FileItem item : new ArrayList<>(allFiles)) {
                        if (item.getName().toLowerCase().contains(query)) {
                            found.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // publishResults runs on the UI thread; from here on, sort, add and
                    // removeItems act on this new list.
                    files = (List<FileItem>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    /**
     * Folders first, then by the sort mode's key, then by name.
     */
    public static Comparator<FileItem> comparator(final int sortMode) {
        return new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                // Folders come before files in every mode. Example: with SORT_SIZE, a folder sorts
                // ahead of a 10-byte file, files of 5 and 10 bytes come in that order, and equal
                // sizes fall back to the name.
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                int result = 0;
                // SORT_NAME and any unknown mode leave result at 0, so the name alone decides.
                switch (sortMode) {
                    case SORT_SIZE:
                        result = Long.compare(a.getSize(), b.getSize());
                        break;
                    case SORT_TYPE:
                        // Extensions compare ignoring case: "a.JPG" and "b.jpg" tie and are then
                        // ordered by name; a name with no extension gives "", which sorts first.
                        result = FilenameUtils.getExtension(a.getName())
                                .compareToIgnoreCase(FilenameUtils.getExtension(b.getName()));
                        break;
                    case SORT_LAST_MODIFIED:
                        // Ascending, so the oldest file comes first.
                        result = Long.compare(a.file.lastModified(), b.file.lastModified());
                        break;
                    default:
                        break;
                }
                return result != 0 ? result : a.getName().compareToIgnoreCase(b.getName());
            }
        };
    }

    /** Views of one row, kept in the row's tag. */
    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView size;
        public TextView lastModified;
        public CheckBox checkBox;
    }
}
