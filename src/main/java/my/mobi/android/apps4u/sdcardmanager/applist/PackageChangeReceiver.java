/*
 * Reloads the app list when a matching package broadcast arrives. Each broadcast starts a new
 * AppsLoadTask that reads the current show_all_apps preference, so the list and count reflect both
 * the package change and that setting.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.filebrowser2.ScanMode;

public class PackageChangeReceiver extends BroadcastReceiver {

    private final AdapterFragment host;
    private final TextView countView;
    private final ImageLoader iconLoader;

    public PackageChangeReceiver(AdapterFragment host, ImageLoader iconLoader, TextView countView) {
        this.host = host;
        this.countView = countView;
        this.iconLoader = iconLoader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean showAll = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_all_apps", false);

        // The package manager comes from the host's activity at delivery time, and results go to
        // the same count view the fragment's own load uses.
        AppsLoadTask appsLoadTask = new AppsLoadTask(host, showAll, host.getActivity().getPackageManager(),
                false, countView, iconLoader);

        appsLoadTask.execute(ScanMode.ALL);
    }
}
