/*
 * Lets dialogs and tasks reach a file list's adapter and activity.
 */
package app.filebrowser;

import android.app.Activity;

import filelist.FileListAdapter;

public interface FileListHost {
    public FileListAdapter getFileAdapter();

    public Activity getHostActivity();

}
