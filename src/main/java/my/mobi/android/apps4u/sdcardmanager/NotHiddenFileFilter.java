/*
 * A file filter that rejects hidden entries; the shared NOT_HIDDEN instance holds no state, so one
 * object serves every caller.
 */
package my.mobi.android.apps4u.sdcardmanager;

import java.io.File;
import java.io.FileFilter;

public class NotHiddenFileFilter implements FileFilter {

	/**
	 * {@link NotHiddenFileFilter} instance
	 */
	public static final NotHiddenFileFilter NOT_HIDDEN = new NotHiddenFileFilter();

	@Override
	public boolean accept(File pathname) {
		return !pathname.isHidden();
	}

}
