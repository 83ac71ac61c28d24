package my.mobi.android.apps4u.sdcardmanager;

/**
 * Represents the type used to sort files
 */
public enum SortBy {
	/**
	 * File and directory names
	 */
	NAME,

	/**
	 * File sizes
	 */
	SIZE,

	/**
	 * File types
	 */
	TYPE,


	/**
	 * File last modified date
	 */
	LASTMODIFILED,

	/**
	 * Don't sort
	 */
	NONE;
}
