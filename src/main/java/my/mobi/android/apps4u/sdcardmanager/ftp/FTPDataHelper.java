/*
 * Stores FTP connection profiles in one SQLite table, one row per profile name, through a single
 * shared instance obtained from getFtpDataHelper. Each method opens the database from the shared
 * DatabaseHelper, runs one statement and closes it in a finally block, so no handle stays open
 * between calls. Passwords pass through the ICrypto given at first creation: they are encrypted on
 * insert and update and decrypted on read, while null or empty passwords are stored and returned
 * unchanged. Reads rebuild FtpProfile objects from the columns and turn the stored type name back
 * into an FtpType.
 */
package my.mobi.android.apps4u.sdcardmanager.ftp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.db.DatabaseHelper;

public final class FTPDataHelper {
	// Table
	public static final String FTP_TABLE_NAME = "ftpprofiles";
	// Table fields.
	private static final String PROFILE_NAME = "profilename";
	private static final String TYPE = "type";
	private static final String HOST_NAME = "hostname";
	private static final String PORT = "port"; 
	private static final String MODE = "mode";    
	private static final String CHARSET = "charset";      
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
	private static final String REMOTEDIR = "remotedir";
	private static final String RESUME = "resume"; 
	
	/**
	 * Every column is TEXT, including port and resume, so numbers and booleans are kept as
	 * strings; profilename is the primary key, so a second row with the same name cannot be
	 * inserted.
	 */
	public static final String FTP_TABLE_CREATE = "CREATE TABLE " + FTP_TABLE_NAME + 
			" (" + PROFILE_NAME+ " TEXT PRIMARY KEY, " + TYPE + " TEXT, " + HOST_NAME+ " TEXT, " 
			+ PORT+ " TEXT, " + MODE + " TEXT, " + CHARSET + " TEXT, " + USERNAME + " TEXT, "  
			+ PASSWORD+ " TEXT, " + REMOTEDIR+ " TEXT, " +  RESUME+ " TEXT"+ 
			");";
	
	public  DatabaseHelper mDbHelper;
 	private static FTPDataHelper mInstance;  
 	/**
 	 * Used for every password written or read, and set only when the single instance is built.
 	 */
 	private ICrypto mCrypto ;
    
 	private FTPDataHelper(Context context, ICrypto crypto) {  
      this.mDbHelper = new DatabaseHelper(context);  
      this.mCrypto = crypto;
   }  
	/** 
	 * Return a singleton data helper.
	 */
  synchronized public static FTPDataHelper getFtpDataHelper(Context context, ICrypto crypto) {  
	// Only the first call builds the instance; later calls return it, and their context and crypto
	// arguments are not used. Synchronized so two threads cannot both see null and build two
	// instances.
	if (mInstance == null) {  
         mInstance = new FTPDataHelper(context, crypto);  
    }  
      return mInstance;  
  }  

  public void createProfile(FtpProfile profile) throws Exception {
	  // A null profile, a null name or an empty name skips the database entirely and ends in the
	  // exception below.
	  if(profile != null && profile.getProfileName() != null &&
			  profile.getProfileName().length() > 0){
		  SQLiteDatabase db = mDbHelper.getWritableDatabase();
		  try{
			 ContentValues cv = new ContentValues(); 
			 cv.put(PROFILE_NAME, profile.getProfileName());
		     // Stores the enum constant name, which the read methods turn back with
		     // FtpType.valueOf; getType() must not return null here.
		     cv.put(TYPE, profile.getType().name());
		     cv.put(HOST_NAME, profile.getHostName());
		     // getPort() parses the stored string, so a non-numeric port throws
		     // NumberFormatException before anything is written.
		     cv.put(PORT, profile.getPort());
		     cv.put(MODE, profile.getModeAsString());
		     cv.put(CHARSET, profile.getCharSet());
		     cv.put(USERNAME, profile.getUsername());
		     String plaintext = profile.getPassword();
		     // Starts as the raw value, so a null or empty password is stored as it is, without
		     // calling the cipher.
		     String encrypted = profile.getPassword();
		     if(plaintext != null && plaintext.length() > 0){
		    	 encrypted = mCrypto.encrypt(plaintext);
		     }
		     cv.put(PASSWORD, encrypted);
		     cv.put(REMOTEDIR, profile.getRemoteDir());
		     // Written as "true" or "false", matching what FtpProfile reads back with
		     // Boolean.parseBoolean.
		     cv.put(RESUME, String.valueOf(profile.isResumeSupport()));
		     //if return -1, the record could not be inserted.
		     db.insert(FTP_TABLE_NAME, null, cv);//auto-commit
		  }finally{
			  db.close();
		  }
	  }else{
		  throw new Exception("Profile Name is Empty.");
	  }
  }
  
  /**
   * Returns null when no row has that name.
   */
  public FtpProfile getFtpProfile(String profileName) throws Exception {
	  SQLiteDatabase db = mDbHelper.getReadableDatabase();
	  //remoteDir and resume are not read into the profile.
	  Cursor c = db.query(FTP_TABLE_NAME, new String[] {PROFILE_NAME, TYPE, HOST_NAME,
			  PORT, MODE, CHARSET, USERNAME, PASSWORD, REMOTEDIR, RESUME}, //columns
              PROFILE_NAME + "=?",//selection
              new String[] {profileName}, //selection args
              null, //groupby
              null, //having
              null, null); //order, limit
	  FtpProfile profile = null;
	  try{
	      if (c.moveToFirst()) {      
	    	  String host_name = c.getString(c.getColumnIndex(HOST_NAME));
	    	  String typeName = c.getString(c.getColumnIndex(TYPE));
	    	  String port = c.getString(c.getColumnIndex(PORT));
	    	  String mode = c.getString(c.getColumnIndex(MODE));
	    	  String charset = c.getString(c.getColumnIndex(CHARSET));
	    	  String username = c.getString(c.getColumnIndex(USERNAME));
	    	  String password = c.getString(c.getColumnIndex(PASSWORD));
	    	  // Only non-empty values are decrypted, mirroring the write side, which skips
	    	  // encryption for empty ones.
	    	  if (password != null && password.length() > 0) {
	    		  password = mCrypto.decrypt(password);
	    	  }
	    	  // Throws IllegalArgumentException if the stored text is not an FtpType constant
	    	  // name.
	    	  FtpType type = FtpType.valueOf(typeName);
	          // The name passed in becomes the profile name, and the remote directory is set to an
	          // empty string.
	          profile = new FtpProfile(profileName, type, mode, host_name, port, charset, username, password, "");
	      }
	  }finally{
		  if(c != null && !c.isClosed()){ c.close();};
    	  db.close();  
	  }    
	  return profile;
  }
  
  public List<FtpProfile> getFtpProfiles() throws Exception {
	  SQLiteDatabase db = mDbHelper.getReadableDatabase();
	  //remoteDir and resume are not read into the profiles.
	  Cursor c = db.query(FTP_TABLE_NAME, new String[] {PROFILE_NAME, TYPE, HOST_NAME,
			  PORT, MODE, CHARSET, USERNAME, PASSWORD, REMOTEDIR}, //columns
              null,//selection
              null, //selection args
              null, //groupby
              null, //having
              PROFILE_NAME + " desc"); //order
	  List<FtpProfile> profiles = new ArrayList<FtpProfile>();
	  FtpProfile profile = null;
	  try{
	      // Rows come sorted by profile name in descending order, so for the names home and work
	      // the list holds work first, then home.
	      if (c.moveToFirst()) {      
	    	  do {
	    		  String profileName = c.getString(c.getColumnIndex(PROFILE_NAME));
				  String typeName = c.getString(c.getColumnIndex(TYPE));
				  String host_name = c.getString(c.getColumnIndex(HOST_NAME));
				  String port = c.getString(c.getColumnIndex(PORT));
				  String mode = c.getString(c.getColumnIndex(MODE));
				  String charset = c.getString(c.getColumnIndex(CHARSET));
				  String username = c.getString(c.getColumnIndex(USERNAME));
				  String password = c.getString(c.getColumnIndex(PASSWORD));
				  if (password != null && password.length() > 0) {
					  password = mCrypto.decrypt(password);
				  }
				  // A stored type name that is not a constant aborts the whole list with
				  // IllegalArgumentException.
				  FtpType type = FtpType.valueOf(typeName);
				  profile = new FtpProfile(profileName, type, mode, host_name, port, charset, username, password, "");
				  profiles.add(profile);
	    	  } while (c.moveToNext());  
	      }
	  }finally{
		  if(c != null && !c.isClosed()){ c.close();};
    	  db.close();  
	  }    
	  return profiles;
  }
  
  /**
   * The row is matched by the new profile's own name, so a profile cannot be renamed here; when no
   * row matches, nothing is updated and no error is raised.
   */
  public void updateProfile(FtpProfile newProfile) throws Exception {
	  SQLiteDatabase db = mDbHelper.getWritableDatabase();
	  try{
			 ContentValues cv = new ContentValues(); 
			 cv.put(PROFILE_NAME, newProfile.getProfileName());
		     cv.put(TYPE, newProfile.getType().name());
		     cv.put(HOST_NAME, newProfile.getHostName());
		     cv.put(PORT, newProfile.getPort());
		     cv.put(MODE, newProfile.getModeAsString());
		     cv.put(CHARSET, newProfile.getCharSet());
		     cv.put(USERNAME, newProfile.getUsername());
		     String plaintext = newProfile.getPassword();
		     String encrypted = newProfile.getPassword();
		     if(plaintext != null && plaintext.length() > 0){
		    	 encrypted = mCrypto.encrypt(plaintext);
		     }
		     cv.put(PASSWORD, encrypted);
		     cv.put(REMOTEDIR, newProfile.getRemoteDir());
		     cv.put(RESUME, String.valueOf(newProfile.isResumeSupport()));
		 
			 db.update(FTP_TABLE_NAME, cv, PROFILE_NAME + "=?", new String[]{newProfile.getProfileName()});
	  }finally{
		  db.close();
	  }
  }
  
  /**
   * A name with no row removes nothing and raises no error.
   */
  public void deleteProfile(String profileName){
	  SQLiteDatabase db = mDbHelper.getWritableDatabase();
	  try{
		  db.delete(FTP_TABLE_NAME, PROFILE_NAME + "=?", new String[]{profileName});
	  }finally{
		  db.close();
	  }
  }
}
