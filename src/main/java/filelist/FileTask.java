package filelist;

import android.os.AsyncTask;

import app.filebrowser.FileListHost;
import app.filebrowser2.ScanMode;
import files.FileItem;

import java.util.List;

/**
 * A background task that loads the items of a file list screen for its host.
 */
public abstract class FileTask extends AsyncTask<ScanMode, Void, List<FileItem>> {

    protected final FileListHost host;

    protected FileTask(FileListHost host) {
        this.host = host;
    }
}
