/*
 * Stores the FTP client's profiles in a SQLite table in ftpclient.db, one row per profile, keyed
 * by an autoincrementing _id. Each method opens the database through the helper, runs one query,
 * insert, update or delete, and closes it again. values() maps a profile to columns, and
 * getFtpProfiles maps rows back. Types and modes are stored by enum name and read back with
 * valueOf.
 */
package my.mobi.android.apps4u.ftpclient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.ftpclient.model.FtpProfile;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpConnectionMode;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpType;

/**
 * Keeps the FTP client's profiles in their own database, keyed by row id.
 */
public class FtpProfileServiceImpl implements FtpProfileService {

	private static final String TABLE = "ftp_profiles";
	private static final String ID = "_id";
	private static final String NAME = "profile_name";
	private static final String TYPE = "type";
	private static final String HOST = "host";
	private static final String PORT = "port";
	private static final String USER = "username";
	private static final String PASSWORD = "password";
	private static final String CHARSET = "charset";
	private static final String MODE = "mode";

	private final SQLiteOpenHelper mHelper;

	public FtpProfileServiceImpl(Context context) {
		// The application context keeps the helper from holding on to an activity. onCreate runs
		// only when the database file is first created, at version 1.
		mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "ftpclient.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ NAME + " TEXT, " + TYPE + " TEXT, " + HOST + " TEXT, " + PORT + " TEXT, "
						+ USER + " TEXT, " + PASSWORD + " TEXT, " + CHARSET + " TEXT, " + MODE + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	@Override
	public List<FtpProfile> getFtpProfiles() {
		List<FtpProfile> profiles = new ArrayList<FtpProfile>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// Rows come back sorted by profile name, ignoring case, which is the order the list shows.
		Cursor c = db.query(TABLE, null, null, null, null, null, NAME + " COLLATE NOCASE");
		try {
			while (c.moveToNext()) {
				FtpProfile profile = new FtpProfile(c.getLong(c.getColumnIndexOrThrow(ID)),
						c.getString(c.getColumnIndexOrThrow(NAME)),
						FtpType.valueOf(c.getString(c.getColumnIndexOrThrow(TYPE))),
						c.getString(c.getColumnIndexOrThrow(HOST)), c.getString(c.getColumnIndexOrThrow(PORT)),
						c.getString(c.getColumnIndexOrThrow(USER)), c.getString(c.getColumnIndexOrThrow(PASSWORD)));
				profile.setCharset(c.getString(c.getColumnIndexOrThrow(CHARSET)));
				// valueOf needs the exact enum name that values() wrote; a null or unknown text
				// throws.
				profile.setMode(FtpConnectionMode.valueOf(c.getString(c.getColumnIndexOrThrow(MODE))));
				profiles.add(profile);
			}
		} finally {
			// The cursor and the database are closed even when a row fails to map.
			c.close();
			db.close();
		}
		return profiles;
	}

	@Override
	public long addFtpProfile(FtpProfile ftpProfile) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			// insert returns the new row id, or -1 when the row could not be written.
			return db.insert(TABLE, null, values(ftpProfile));
		} finally {
			db.close();
		}
	}

	@Override
	public void updateFtpProfile(FtpProfile ftpProfile) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			// The match is on id only; an id with no row updates nothing and reports nothing.
			db.update(TABLE, values(ftpProfile), ID + "=?", new String[] { String.valueOf(ftpProfile.getId()) });
		} finally {
			db.close();
		}
	}

	@Override
	public void removeFtpProfile(long id) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		try {
			db.delete(TABLE, ID + "=?", new String[] { String.valueOf(id) });
		} finally {
			db.close();
		}
	}

	/**
	 * No id is written, so inserts get a fresh _id and updates keep the row's own id. Type and
	 * mode must be set, because their names are read here.
	 */
	private static ContentValues values(FtpProfile ftpProfile) {
		ContentValues cv = new ContentValues();
		cv.put(NAME, ftpProfile.getProfileName());
		cv.put(TYPE, ftpProfile.getFtptype().name());
		cv.put(HOST, ftpProfile.getHostName());
		cv.put(PORT, ftpProfile.getPortNo());
		cv.put(USER, ftpProfile.getUserName());
		cv.put(PASSWORD, ftpProfile.getPassword());
		cv.put(CHARSET, ftpProfile.getCharset());
		cv.put(MODE, ftpProfile.getMode().name());
		return cv;
	}
}
