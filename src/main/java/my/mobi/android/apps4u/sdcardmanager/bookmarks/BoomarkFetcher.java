/*
 * Stores bookmarks in a SQLite table keyed by path, using a DatabaseHelper built from the given
 * context. Each method opens its own database connection and closes it before returning. Errors
 * are printed rather than thrown: reads then return what was collected so far, and writes simply
 * do nothing.
 */
package my.mobi.android.apps4u.sdcardmanager.bookmarks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.db.DatabaseHelper;

public class BoomarkFetcher {

	public ArrayList<Bookmark> getBookmarks() {
		ArrayList<Bookmark> list = new ArrayList<Bookmark>();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = mDbHelper.getReadableDatabase();
			c = db.query(BOOKMARKS_TABLE_NAME, new String[] { NAME, PATH, TYPE }, null, null, null, null,
				NAME + " desc");
			if (c.moveToFirst()) {
				do {
					String path = c.getString(c.getColumnIndex(PATH));
					String name = c.getString(c.getColumnIndex(NAME));
					String type = c.getString(c.getColumnIndex(TYPE));
					Bookmark bookmark = new Bookmark(name);
					bookmark.setPath(path);
					bookmark.setType(type);
					list.add(bookmark);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed())
				c.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * Because path is the primary key, inserting a second bookmark for the same path does not add
	 * a row. A null bookmark is ignored.
	 */
	public void createBookMark(Bookmark bookmark) {
		if (bookmark != null) {
			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put(PATH, bookmark.getPath());
				cv.put(NAME, bookmark.getName());
				cv.put(TYPE, bookmark.getType());
				db.insert(BOOKMARKS_TABLE_NAME, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * The delete matches on path alone, so the name and type of the argument do not matter.
	 */
	public void removeBoomkark(Bookmark bookmark) {
		SQLiteDatabase db = null;
		try {
			db = mDbHelper.getWritableDatabase();
			db.delete(BOOKMARKS_TABLE_NAME, PATH + "=?", new String[] { bookmark.getPath() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Reads every bookmark from the database and compares paths ignoring case. A null path always
	 * gives false.
	 */
	public boolean isBookmarked(String path) {
		List<Bookmark> allbookmarks = getBookmarks();
		if (allbookmarks != null && allbookmarks.size() > 0) {
			for (Bookmark bookmark : allbookmarks) {
				if (bookmark.getPath() != null && path != null) {
					if (bookmark.getPath().equalsIgnoreCase(path))
						return true;
				}
			}
		}
		return false;
	}

	public BoomarkFetcher(Context context) {
		mDbHelper = new DatabaseHelper(context);
	}

	private DatabaseHelper mDbHelper = null;

	static final String PATH = "path";
	static final String NAME = "name";
	static final String TYPE = "type";

	/**
	 * Schema for the bookmarks table: the path is the unique key, and name and type are free text.
	 */
	public static final String BOOKMARKS_TABLE_CREATE = "CREATE TABLE " + "bookmarks" + " (" + PATH + " TEXT PRIMARY KEY, " + NAME + " TEXT , "
		+ TYPE + " TEXT);";
	public static final String BOOKMARKS_TABLE_NAME = "bookm" + "arks";
}
