/*
 * Gives code that holds only this interface access to a fragment's activity and its current list
 * adapter.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.app.Activity;
import android.widget.BaseAdapter;

import my.mobi.android.apps4u.sdcardmanager.fileutils.applist.MyAppsFragment;

interface AdapterFragment extends MyAppsFragment {
	Activity getActivity();
	BaseAdapter getAdapter();
}
