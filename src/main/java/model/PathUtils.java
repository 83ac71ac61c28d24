package model;

import org.apache.commons.io.FilenameUtils;

/**
 * Path strings, over commons-io.
 */
public class PathUtils {

    /** The path with "." and ".." resolved and no trailing slash. */
    public static String normalizePath(String path) {
        return FilenameUtils.normalizeNoEndSeparator(path);
    }

    /** The folder part of the path, without a trailing slash. */
    public static String getParentPath(String path) {
        return FilenameUtils.getFullPathNoEndSeparator(path);
    }

    /** The last name of the path. */
    public static String getFileName(String path) {
        return FilenameUtils.getName(path);
    }
}
