package my.mobi.android.apps4u.sdcardmanager.gdrive.comparator;

import java.io.Serializable;
import java.util.Comparator;

import my.mobi.android.apps4u.sdcardmanager.gdrive.GDriveFileItem;

/**
 * Compare two files using the {@link GDriveFileItem#isDirectory()}
 * method.
 *
 * <p>
 * This comparator can be used to sort lists or arrays of files
 * by their type (directory or not), with directories coming
 * before files.
 * </p>
 */
public class DirectoryFileComparator
        extends AbstractFileComparator
        implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Instance using the default constructor.
     */
    public static final Comparator<GDriveFileItem> DIRECTORY_COMPARATOR = new DirectoryFileComparator();

    /**
     * Reverse instance using the default constructor.
     */
    public static final Comparator<GDriveFileItem> DIRECTORY_REVERSE = new ReverseComparator(DIRECTORY_COMPARATOR);

    /**
     * Compare the types of two files using the {@link GDriveFileItem#isDirectory()}
     * method.
     *
     * @param file1 The first file to compare
     * @param file2 The second file to compare
     * @return a negative value if the first file's type
     * is less than the second file's; a positive value if
     * the first file's type is greater than the second file's;
     * or <code>zero</code> if their types are the same
     */
    @Override
    public int compare(GDriveFileItem file1, GDriveFileItem file2)
    {
        // Directories map to 1 and files to 2, so the difference is only ever -1, 0 or 1. For
        // example, directory vs file gives 1 - 2 = -1, which sorts directories first. Values this
        // small cannot overflow.
        return this.getType(file1) - getType(file2);
    }

    /**
     * Delegates to {@link GDriveFileItem#isDirectory()}
     * method.
     *
     * @param file The file to be evaluated.
     * @return '1' for directories, otherwise '2'.
     */
    private int getType(GDriveFileItem file)
    {
        // Only the order 1 < 2 matters here. Swapping the two values would put files before
        // directories.
        return file.isDirectory() ? 1 : 2;
    }
}
