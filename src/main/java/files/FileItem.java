package files;

import java.io.File;

/**
 * One file or folder shown in a list, with its selection state. All the file lists use this one
 * class.
 */
public class FileItem {

    public final File file;

    /**
     * The same file as {@link #file}; the rename dialog reads it under this name.
     */
    public final File path;

    public boolean selected;

    /**
     * searchResult tells a search hit; the lists keep that state themselves.
     */
    public FileItem(File file, boolean searchResult) {
        this.file = file;
        this.path = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * The absolute path, as the "open with" chooser takes it.
     */
    public String getFile() {
        return file.getAbsolutePath();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public long getSize() {
        return file.length();
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * True while the file is still there (a copy or move skips one that is gone).
     */
    public boolean isAvailable() {
        return file.exists();
    }
}
