/*
 * Lets callers reach a fragment's host activity and its search result adapter through one
 * interface.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.app.Activity;

import my.mobi.android.apps4u.sdcardmanager.fileutils.search.SearchBaseAdapter;

public interface MyFragment {

	/**
	 * Gets based activity
	 * 
	 * @return activity
	 */

	public Activity getActivity();

	public SearchBaseAdapter getAdapter();
}
