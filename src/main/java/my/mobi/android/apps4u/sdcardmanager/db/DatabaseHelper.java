/*
 * Opens the app's single SQLite file and creates the bookmark and FTP tables from the SQL
 * statements owned by BoomarkFetcher and FTPDataHelper.
 */
package my.mobi.android.apps4u.sdcardmanager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import my.mobi.android.apps4u.sdcardmanager.bookmarks.BoomarkFetcher;
import my.mobi.android.apps4u.sdcardmanager.ftp.FTPDataHelper;

/**
 * The app's database: the bookmarks table and the saved FTP profiles.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "sdcardmanager.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet, so both tables
	 * are created together on first open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(BoomarkFetcher.BOOKMARKS_TABLE_CREATE);
		db.execSQL(FTPDataHelper.FTP_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
