/*
 * Accepts only files that File.isHidden reports as not hidden; NOT_HIDDEN is a shared instance.
 */
package my.mobi.android.apps4u.sdcardmanager.fileutils;

import java.io.File;
import java.io.FileFilter;

public class NotHiddenFileFilter implements FileFilter {
   public static final NotHiddenFileFilter NOT_HIDDEN = new NotHiddenFileFilter();

   public boolean accept(File file) {
      return !file.isHidden();
   }
}
