package my.mobi.android.apps4u.sdcardmanager.applist;

import android.app.Activity;
import android.widget.BaseAdapter;

/**
 * Lets the load task and the receiver reach the host's activity and list adapter.
 */
interface AdapterFragment {
	Activity getActivity();
	BaseAdapter getAdapter();
}
