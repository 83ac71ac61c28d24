/*
 * Removes stored bookmarks whose file or folder no longer exists, working on a background thread.
 * It then reads the store again and adds the remaining bookmarks to the adapter on the main
 * thread.
 */
package my.mobi.android.apps4u.sdcardmanager.bookmarks;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

class PruneBookmarksTask extends AsyncTask<Object, Void, ArrayList<Bookmark>> {

    private BoomarkFetcher store;

    private BookmarkAdapter adapter;

    public PruneBookmarksTask(final BoomarkFetcher store, final BookmarkAdapter adapter) {
        super();
        this.store = store;
        this.adapter = adapter;

    }

    @Override
    protected ArrayList<Bookmark> doInBackground(final Object... p) {
        final ArrayList<Bookmark> bookmarks = store.getBookmarks();
        for (final Bookmark b : bookmarks) {
            final File f = new File(b.getPath());
            if (!f.exists()) {
                store.removeBoomkark(b);
            }
        }
        // The store is read again after the removals, so the adapter receives the pruned list.
        return store.getBookmarks();
    }

    @Override
    protected void onPostExecute(final ArrayList<Bookmark> bookmarks) {
        adapter.addAll(bookmarks);
        adapter.notifyDataSetChanged();
    }
}
