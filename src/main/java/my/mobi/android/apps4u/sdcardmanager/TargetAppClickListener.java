/*
 * Treats the clicked dialog item index as a position in the finder's sorted app list and launches
 * that app. Any failure, such as an index out of range, is printed instead of thrown.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

public class TargetAppClickListener implements
		DialogInterface.OnClickListener {

	private TargetAppFinder appFinder;

	public TargetAppClickListener(TargetAppFinder appFinder) {
		this.appFinder = appFinder;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		try {
			ResolveInfo app = appFinder.getApp(item);
			if (app != null) {
				appFinder.launchApp(app);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
