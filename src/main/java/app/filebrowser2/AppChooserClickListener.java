/*
 * Opens the file with the app the user tapped in a chooser dialog, using the tapped position as an
 * index into the FileOpener's resolver list.
 */
package app.filebrowser2;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

public class AppChooserClickListener implements DialogInterface.OnClickListener {
	private final FileOpener chooser;

	public AppChooserClickListener(FileOpener chooser) {
		this.chooser = chooser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any exception, including an index past the end of the resolver list, is printed and
		// dropped, so a tap never crashes the dialog.
		try {
			ResolveInfo info = chooser.getResolveInfo(which);

			// getResolveInfo returns null when the resolver list is empty, and then the tap does
			// nothing.
			if (info != null) {
				chooser.openWith(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
