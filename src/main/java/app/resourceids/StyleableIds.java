/*
 * Holds integer arrays and integer index constants, all public static final, for other code to
 * read by name. The index constants 0, 1 and 2 each appear once under a main name, and 0 and 1
 * appear again under an alternate name. No array is built or changed at run time, and the class
 * has no methods.
 */
package app.resourceids;

public final class StyleableIds {

    public static final int zeroIndex = 0;

    /**
     * Fixed values read as a whole; some of them recur in other arrays below.
     */
    public static final int[] styleableFirst = {
            16843173, 16843551, 16844359, 2130968620,
            2130968741
    };

    public static final int oneIndex = 1;

    public static final int[] styleableSecond = {
            2130968713, 2130968714, 2130968715, 2130968716,
            2130968717, 2130968718, 2130968719
    };

    public static final int twoIndex = 2;

    public static final int[] styleableThird = {
            16844082, 16844083, 16844095, 16844143,
            16844144, 2130968711, 2130968720, 2130968721,
            2130968722, 2130968866
    };

    public static final int[] styleableFourth = {
            16842755, 16842960, 16842961
    };

    public static final int zeroAltIndex = 0;

    public static final int[] styleableFifth = {
            16842755, 16842961
    };

    public static final int oneAltIndex = 1;

    public static final int[] styleableSixth = {
            16843165, 16843166, 16843169, 16843170,
            16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051
    };

    public static final int[] styleableSeventh = {
            16843173, 16844052
    };
}
