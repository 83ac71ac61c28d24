package filebrowser;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * Creates a file or folder on a memory card through its persisted tree URI. tag is the card's
 * folder name in its paths; the segments after it lead from the tree's root to the folder.
 */
class UriFileCreator {
    private final Activity activity;
    private final String folderPath;
    private final Uri treeUri;
    private final String destPath;
    private final String tag;

    UriFileCreator(Activity activity, String folderPath, Uri treeUri, String destPath, String tag) {
        this.activity = activity;
        this.folderPath = folderPath;
        this.treeUri = treeUri;
        this.destPath = destPath;
        this.tag = tag;
    }

    public FileResult createFile(FileType fileType) {
        DocumentFile folder = DocumentFile.fromTreeUri(activity, treeUri);
        int pos = folderPath.indexOf(tag);
        if (folder == null || pos == -1)
            return FileResult.FILESYSTEM_NOT_WRITEABLE;
        for (String segment : TextUtils.split(folderPath.substring(pos + tag.length()), "/")) {
            if (segment.length() == 0)
                continue;
            folder = folder.findFile(segment);
            if (folder == null)
                return FileResult.FILESYSTEM_NOT_WRITEABLE;
        }
        String name = new File(destPath).getName();
        if (folder.findFile(name) != null)
            return FileResult.FILE_ALREADY_EIXT;
        DocumentFile created = fileType == FileType.FOLDER ? folder.createDirectory(name)
                : folder.createFile("application/octet-stream", name);
        return created != null ? FileResult.RESULT_OK : FileResult.FILESYSTEM_NOT_WRITEABLE;
    }
}
