/*
 * A checked exception signalling that storage media is not mounted, with the standard message and
 * cause constructors.
 */
package my.mobi.android.apps4u.sdcardmanager;

public class MediaNotMountedException extends Exception {

	private static final long serialVersionUID = 1L;

	public MediaNotMountedException() {
		super();
	}

	public MediaNotMountedException(String message) {
		super(message);
	}

	public MediaNotMountedException(String message, Throwable th) {
		super(message, th);
	}

}
