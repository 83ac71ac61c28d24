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

    public static void copyFile(File src, File dest, boolean preserveFileDate) throws IOException {
        org.apache.commons.io.FileUtils.copyFile(src, dest, preserveFileDate);
    }

    public static void copyFileToDirectory(File src, File destDir, boolean preserveFileDate) throws IOException {
        org.apache.commons.io.FileUtils.copyFileToDirectory(src, destDir, preserveFileDate);
    }

    /**
     * The file keeps its name inside destDir.
     */
    public static void copyToDirectory(File src, File destDir, boolean preserveFileDate) throws IOException {
        copyFileToDirectory(src, destDir, preserveFileDate);
    }
}
