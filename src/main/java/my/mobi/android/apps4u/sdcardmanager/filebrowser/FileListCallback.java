/*
 * Declares a getter and setter for a current path held as a String.
 */
package my.mobi.android.apps4u.sdcardmanager.filebrowser;

public interface FileListCallback {
    public void setCurrentPath(String path);
    public String getCurrentPath();
}
