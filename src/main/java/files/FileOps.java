package files;

import java.io.File;
import java.io.IOException;

/**
 * File operations over commons-io.
 */
public class FileOps {

    public static boolean isSymlink(File file) throws IOException {
        return org.apache.commons.io.FileUtils.isSymlink(file);
    }

    /**
     * Total size of a folder's files; throws IllegalArgumentException when it is not a folder.
     */
    public static long getDirectorySize(File directory) {
        return org.apache.commons.io.FileUtils.sizeOfDirectory(directory);
    }

    /** Copies a file into the folder destDir. */
    public static void copyFile(File file, File destDir) throws IOException {
        org.apache.commons.io.FileUtils.copyFileToDirectory(file, destDir);
    }

    /** Copies a file to the file dest. */
    public static void copyFile(File file, File dest, boolean preserveFileDate) throws IOException {
        org.apache.commons.io.FileUtils.copyFile(file, dest, preserveFileDate);
    }

    /** Copies a file into the folder destDir. */
    public static void copyFileToDirectory(File file, File destDir, boolean preserveFileDate) throws IOException {
        org.apache.commons.io.FileUtils.copyFileToDirectory(file, destDir, preserveFileDate);
    }

    /** Copies a folder, with its contents, into the folder destDir. */
    public static void copyDirectory(File directory, File destDir) throws IOException {
        org.apache.commons.io.FileUtils.copyDirectoryToDirectory(directory, destDir);
    }

    /** Moves a file into the folder destDir, which is made first when createDestDir is true. */
    public static void moveFile(File file, File destDir, boolean createDestDir) throws IOException {
        org.apache.commons.io.FileUtils.moveFileToDirectory(file, destDir, createDestDir);
    }

    /** Moves a folder into the folder destDir, which is made first when createDestDir is true. */
    public static void moveDirectory(File directory, File destDir, boolean createDestDir) throws IOException {
        org.apache.commons.io.FileUtils.moveDirectoryToDirectory(directory, destDir, createDestDir);
    }
}
