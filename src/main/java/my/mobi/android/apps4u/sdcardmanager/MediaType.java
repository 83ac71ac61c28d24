package my.mobi.android.apps4u.sdcardmanager;

/**
 * The only media categories; there are no other kinds.
 */
public enum MediaType {
	/**
	 * Media type IMAGE
	 */
	IMAGE, /**
	 * Media type AUDIO
	 */
	AUDIO, /**
	 * Media type VIDEO
	 */
	VIDEO
}
