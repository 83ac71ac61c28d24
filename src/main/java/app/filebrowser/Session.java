package app.filebrowser;

import android.os.Environment;

/**
 * The storage the user is browsing; it starts at the device's external storage.
 */
public class Session {

    private String path = Environment.getExternalStorageDirectory().getAbsolutePath();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
