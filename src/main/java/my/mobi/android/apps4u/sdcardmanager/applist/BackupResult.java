/*
 * Outcomes of an APK backup, each carrying the message BackupTask shows in a toast when the backup
 * finishes.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

enum BackupResult {
	PERM_DENIED("BackUp Directory Exists but No write permission in the SD Card"),
	BACUP_DIR_NOT_CREATED("Unable to Create Apps Backup Directory(apps_backup)"),
	COPY_FAILED("Unable to Copy Applications into apps_backup folder"),
	SUCCESSFUL("Applications Backed Up in apps_backup floder");
	
	final String message;
	
	BackupResult(String message) {
		this.message = message;
	}
}
