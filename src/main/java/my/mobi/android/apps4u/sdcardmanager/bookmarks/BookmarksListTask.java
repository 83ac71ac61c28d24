/*
 * Loads bookmarks in the background, deletes those whose files no longer exist from the database,
 * and on the UI thread appends the remaining ones to the given adapter.
 */
package my.mobi.android.apps4u.sdcardmanager.bookmarks;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

public class BookmarksListTask extends AsyncTask<Object, Void, ArrayList<Bookmark>> {
	private BoomarkFetcher mBoomarkFetcher = null;

	public BookmarksListTask(BoomarkFetcher boomarkFetcher, BookmarksAdapter bookmarksAdapter) {
		mBoomarkFetcher = boomarkFetcher;
		this.bookmarksAdapter = bookmarksAdapter;
	}

	@Override
	protected ArrayList<Bookmark> doInBackground(Object... params) {
		ArrayList<Bookmark> list = mBoomarkFetcher.getBookmarks();
		// Drop bookmarks whose files no longer exist
		for (Bookmark bookmark : list) {
			File file = new File(bookmark.getPath());
			if (!file.exists()) {
				mBoomarkFetcher.removeBoomkark(bookmark);
			}
		}
		// A second database read returns only the bookmarks that survived the removals above.
		return mBoomarkFetcher.getBookmarks();
	}

	@Override
	protected void onPostExecute(ArrayList<Bookmark> result) {
		// addAll appends to whatever the adapter already holds, so running the task twice on the
		// same adapter shows each bookmark twice.
		bookmarksAdapter.addAll(result);
		bookmarksAdapter.notifyDataSetChanged();
	}

	private BookmarksAdapter bookmarksAdapter = null;

}
