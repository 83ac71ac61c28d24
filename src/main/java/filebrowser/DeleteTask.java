package filebrowser;

import app.filebrowser.FileListHost;

import filelist.DeleteAction;

import files.FileItem;

import java.util.List;

/**
 * Delete action for the browser and the APK files list; adds nothing to DeleteAction.
 */
public class DeleteTask extends DeleteAction {

    public DeleteTask(FileListHost host, List<FileItem> files) {
        super(host, files);
    }
}
