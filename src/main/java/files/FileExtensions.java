package files;

import org.apache.commons.io.FilenameUtils;

/**
 * File name extensions.
 */
public class FileExtensions {

    /**
     * The text after the last dot, without the dot; "" when there is none.
     */
    public static String getExtension(String fileName) {
        return FilenameUtils.getExtension(fileName);
    }
}
