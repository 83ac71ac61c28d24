package my.mobi.android.apps4u.sdcardmanager.gdrive.comparator;

import java.io.Serializable;
import java.util.Comparator;

import my.mobi.android.apps4u.sdcardmanager.gdrive.GDriveFileItem;

/**
 * Compare the <em>last modified date/times</em> of two files for order.
 *
 * <p>
 * This comparator can be used to sort lists or arrays of files
 * by their {@link GDriveFileItem#lastModified() last modified date/time}.
 * </p>
 */
public class LastModifiedFileComparator
        extends AbstractFileComparator
        implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * Instance using the natural ordering.
     */
    public static final Comparator<GDriveFileItem> LASTMODIFIED_COMPARATOR = new LastModifiedFileComparator();

    /**
     * Instance using the reverse of the natural ordering.
     */
    public static final Comparator<GDriveFileItem> LASTMODIFIED_REVERSE = new ReverseComparator(LASTMODIFIED_COMPARATOR);

    /**
     * Compare the last modified date/time of two files.
     *
     * @param file1 The first file to compare
     * @param file2 The second file to compare
     * @return a negative value if the first file's
     * last modified date/time is less than the second file's;
     * a positive value if the first file's
     * last modified date/time is greater than the second file's;
     * or <code>zero</code> if the two files have the same time.
     */
    @Override
    public int compare(GDriveFileItem file1, GDriveFileItem file2)
    {
        // Subtracting longs gives a long result, which is not returned as an int directly.
        long result = file1.lastModified() - file2.lastModified();

        // The result is reduced to -1, 0 or 1 instead of cast to int, because a cast keeps only
        // the low 32 bits. A difference of 4294967296 ms would cast to 0 and wrongly compare as
        // equal.
        return result < 0 ? -1 : result > 0 ? 1 : 0;
    }
}
