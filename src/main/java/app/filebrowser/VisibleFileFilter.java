/*
 * Accepts only files the platform does not report as hidden; INSTANCE is a shared instance.
 */
package app.filebrowser;

import java.io.File;
import java.io.FileFilter;

public class VisibleFileFilter implements FileFilter {
	public static final VisibleFileFilter INSTANCE= new VisibleFileFilter();
	
	@Override
	public boolean accept(File pathname) {

		return !pathname.isHidden();
	}

}
