/*
 * Lists the saved bookmarks and lets the user open, delete, share or inspect them. The hosting
 * activity must implement Callbacks, which supplies the bookmark store, the thumbnail loader and
 * the open action. onAttach enforces this before onViewCreated uses those callbacks. The list
 * starts with an empty adapter, which PruneBookmarksTask fills after dropping bookmarks whose
 * paths no longer exist.
 */
package my.mobi.android.apps4u.sdcardmanager.bookmarks;

import android.app.Activity;
import androidx.fragment.app.ListFragment;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;

import app.filebrowser.FilePropertiesDialog;
import app.filebrowser.ThumbnailLoader;

import filebrowser.ShareDialog;

import files.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.R;

public class BookmarkListFragment extends ListFragment {

    private Callbacks callbacks = null;

    public BookmarkListFragment() {
        super();
        setHasOptionsMenu(true);
    }

    /**
     * Only regular files whose extension maps to an image MIME type are shared. A folder, a video
     * or an unknown type does nothing.
     */
    private void shareImage(final File f) {
        if (f.isFile()) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(f.getAbsolutePath());
            if (extension != null) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (type != null && type.contains("image/")) {
                    List<FileItem> images = new ArrayList<FileItem>();
                    images.add(new FileItem(f, false));
                    new ShareDialog(getActivity(), "image/*", images, "Photos", "Photos").createDialog().show();
                }
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // A host activity without Callbacks fails here at attach time, before any callback is
        // used.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        callbacks = (Callbacks) activity;
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {

        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final BookmarkAdapter adapter = (BookmarkAdapter) getListAdapter();
        final Bookmark b = adapter.getItem(menuInfo.position);
        if (b != null) {
            // These ids match the items added in onCreateContextMenu: 1 delete, 2 send, 3
            // properties. Any other id, or a missing bookmark, returns false.
            switch (item.getItemId()) {
                case 1:
                    // The bookmark is removed from both the store and the adapter, so the shown
                    // list and the stored data stay in step.
                    callbacks.getBookmarkStore().removeBoomkark(b);
                    adapter.remove(b);
                    adapter.notifyDataSetChanged();
                    return true;
                case 2:
                    File f = new File(b.getPath());
                    shareImage(f);
                    return true;
                case 3:
                    FilePropertiesDialog d = new FilePropertiesDialog(getActivity());
                    d.buildPropertiesDialog(b.getPath()).show();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, 1, 0, R.string.delete_cxt_label);
        menu.add(0, 2, 0, R.string.send_cxt_label);
        menu.add(0, 3, 0, R.string.properties_cxt_label);
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // The clicked bookmark is passed to the host activity, which handles opening it.
        Bookmark b = (Bookmark) l.getAdapter().getItem(position);
        callbacks.openBookmark(b);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceSTate) {
        super.onViewCreated(view, savedInstanceSTate);
        registerForContextMenu(getListView());
        setEmptyText("No Bookmarks");
        // The adapter starts empty, and rows appear only when PruneBookmarksTask finishes.
        BookmarkAdapter adapter = new BookmarkAdapter(getActivity(), new ArrayList<Bookmark>(), callbacks.getThumbnailLoader());
        setListAdapter(adapter);
        new PruneBookmarksTask(callbacks.getBookmarkStore(), adapter).execute("");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public interface Callbacks {

        void openBookmark(Bookmark bookmark);

        BoomarkFetcher getBookmarkStore();

        ThumbnailLoader getThumbnailLoader();
    }

}
