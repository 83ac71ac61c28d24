package my.mobi.android.apps4u.sdcardmanager.search;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.io.IOCase;

public class NameFileFilter implements FilenameFilter {

    /**
     * The name to allow
     */
    private final String mName;

    /**
     * How to handle case sensitivity
     */
    private final IOCase caseSensitivity;

    private final boolean exact;

    public NameFileFilter(String name, IOCase caseSensitivity, boolean exact) {
        this.mName = name;
        this.caseSensitivity = caseSensitivity;
        this.exact = exact;
    }

    /**
     * Checks to see if the name matches.
     * 
     * @param dir the directory containing the file
     * @param name the name of the file
     * @return true if the filename matches
     */
    @Override
    public boolean accept(File dir, String name) {

        if (exact) {
            return caseSensitivity.checkEquals(mName, name);
        } else {
            return caseSensitivity.checkIndexOf(name, 0, mName) != -1;
        }
    }
}
