/*
 * Deletes the chosen document files by passing the host and file list unchanged to DeleteAction.
 */
package app.documents;

import app.filebrowser.FileListHost;

import filelist.DeleteAction;

import files.FileItem;

import java.util.List;

class DeleteFilesTask extends DeleteAction {


    DeleteFilesTask(FileListHost host, List<FileItem> files) {
        super(host, files);
    }
}
