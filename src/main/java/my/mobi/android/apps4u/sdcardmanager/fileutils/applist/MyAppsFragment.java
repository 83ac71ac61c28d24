/*
 * Exposes a hosting Activity and a BaseAdapter to code that holds this interface.
 */
package my.mobi.android.apps4u.sdcardmanager.fileutils.applist;

import android.app.Activity;
import android.widget.BaseAdapter;

public interface MyAppsFragment {
	public Activity getActivity();
	public BaseAdapter getAdapter();

}
