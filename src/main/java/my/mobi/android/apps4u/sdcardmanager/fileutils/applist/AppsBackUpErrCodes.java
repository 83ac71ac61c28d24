/*
 * Lists the outcomes of an apps backup, each carrying its user-facing text in mMessage; the enum
 * is visible only inside its package.
 */
package my.mobi.android.apps4u.sdcardmanager.fileutils.applist;

enum AppsBackUpErrCodes {
    PERM_DENIED("BackUp Directory Exists but No write permission in the SD Card"),
    BACUP_DIR_NOT_CREATED("Unable to Create Apps Backup Directory(apps_backup)"),
    COPY_FAILED("Unable to Copy Applications into apps_backup folder"),
    SUCCESSFUL("Applications Backed Up in apps_backup floder");

    final String mMessage;

    private AppsBackUpErrCodes(final String msg) {
        this.mMessage = msg;
    }
}
