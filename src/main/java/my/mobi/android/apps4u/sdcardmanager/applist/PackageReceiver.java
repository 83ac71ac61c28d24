/*
 * Reloads the app list each time this receiver gets a broadcast. It reads the show-all-apps
 * setting and starts a fresh AppsLoadTask over every scan mode, passing on the fragment, text view
 * and icon loader it was built with.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import my.mobi.android.apps4u.sdcardmanager.fileutils.applist.MyAppsFragment;
import app.filebrowser2.ScanMode;

public class PackageReceiver extends BroadcastReceiver {

	private MyAppsFragment listFragment;
	private TextView textView;
	private ImageLoader appIconLoader;

	public PackageReceiver(MyAppsFragment listFragment, ImageLoader appIconLoader, TextView textView) {
		this.listFragment = listFragment;
		this.textView = textView;
		this.appIconLoader = appIconLoader;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Read on each broadcast, so a changed setting takes effect on the next reload; false when
		// unset. The fragment must still be attached to an activity, since that activity supplies
		// the package manager.
		boolean showAllApps = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_all_apps", false);
		AppsLoadTask initAppsTask = new AppsLoadTask(listFragment, showAllApps, listFragment.getActivity().getPackageManager(), false,
				textView, appIconLoader);
		initAppsTask.execute(ScanMode.ALL);
	}

}
