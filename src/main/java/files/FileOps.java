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
}
