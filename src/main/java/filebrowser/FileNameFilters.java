/*
 * Holds three shared filename filters: one accepts every name, and two accept names FileUtils
 * counts as images or as APKs. Each filter looks at the name only and ignores dir, so a folder is
 * judged by its name too.
 */
package filebrowser;

import java.io.File;
import java.io.FilenameFilter;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;

/**
 * Name filters for the screens that collect files from the whole storage.
 */
public class FileNameFilters {

    /**
     * Accepts every name, for scans that keep all files.
     */
    public static final FilenameFilter ALL_FILES = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return true;
        }
    };

    public static final FilenameFilter PHOTO_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return FileUtils.isImageFile(name);
        }
    };

    public static final FilenameFilter apkFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return FileUtils.isApkFile(name);
        }
    };
}
