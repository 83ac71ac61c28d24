/*
 * Three integer identifiers, kept as constants for shared use.
 */
package app.resourceids;

public final class ViewIds {

    /**
     * Each value is fixed when compiled and is never computed.
     */
    public static final int firstId = 2131296431;

    public static final int secondId = 2131296524;

    public static final int thirdId = 2131296571;
}
