package my.mobi.android.apps4u.sdcardmanager.gdrive.comparator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.gdrive.GDriveFileItem;

/**
 * Reverses the order of another comparator by reversing the arguments in the call the compare method.
 */
public class ReverseComparator implements Comparator<GDriveFileItem>
{

    private final Comparator<GDriveFileItem> delegate;

    /**
     * Constructor
     * @param delegate The wrapped comparator whose ordering is reversed by this comparator.
     */
    public ReverseComparator(Comparator<GDriveFileItem> delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Returns the result of {@code delegate.compare(file2, file1)}.
     */
    @Override
    public int compare(GDriveFileItem file1, GDriveFileItem file2)
    {
        // The arguments are swapped rather than the result negated, because negating
        // Integer.MIN_VALUE gives Integer.MIN_VALUE again.
        return delegate.compare(file2, file1);
    }

    /**
     * Sorts the given list in place and returns that same list. A null list is returned as null
     * without sorting.
     */
    public List<GDriveFileItem> sort(List<GDriveFileItem> files){
        if (files != null){
            Collections.sort(files, this);
        }

        return files;
    }
}
