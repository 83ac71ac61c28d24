/*
 * Runs DeleteAction's deletion of the given file items for a file-list host.
 */
package photos.list;

import app.filebrowser.FileListHost;

import filelist.DeleteAction;

import files.FileItem;

import java.util.List;

class DeleteFilesTask extends DeleteAction{

    DeleteFilesTask(FileListHost host, List<FileItem> items) {
        super(host, items);
    }
}
