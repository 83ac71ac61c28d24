/*
 * Builds the app list off the UI thread and puts it into the fragment. doInBackground picks one of
 * two queries: in launcher mode, the apps that own a main launcher activity, one entry per
 * package; otherwise every installed app without the system flag. An exception in either query
 * gives an empty list. onPostExecute, unless the task was cancelled, writes the count to the
 * header text and sets a new AppsAdapter on the host, which must be an AppsFragment for the cast
 * to succeed.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.widget.TextView;

import app.filebrowser2.ScanMode;

import my.mobi.android.apps4u.sdcardmanager.fileutils.applist.MyAppsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class AppsLoadTask extends AsyncTask<ScanMode, Void, List<ApplicationInfo>> {

	private final boolean reverse;
	private final PackageManager packageManager;
	private final MyAppsFragment host;
	/**
	 * Weak so a pending task does not keep the header view alive; the count is skipped if the view
	 * has been collected.
	 */
	private final WeakReference<TextView> countViewRef;
	private final ImageLoader iconLoader;
	private final boolean launcherMode;
	
	AppsLoadTask(MyAppsFragment host, boolean launcherMode, PackageManager pm, boolean reverse, TextView appsCount, ImageLoader iconLoader) {
		
		this.host = host;
		packageManager = pm;
		this.reverse = reverse;
		
		this.launcherMode = launcherMode;
		
		countViewRef = new WeakReference<TextView>(appsCount);
		
		this.iconLoader = iconLoader;
	}

	private List<ApplicationInfo> loadLauncherApps() {
		List<ApplicationInfo> packages = new ArrayList<ApplicationInfo>();
		
		Intent mainIntent = new Intent();

		mainIntent.setAction(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		List<ResolveInfo> all = packageManager.queryIntentActivities(mainIntent, 0);
		
		// set.add is false for a package already seen, so an app with several launcher activities
		// appears once.
		Set<Object> set = new HashSet<>();
		
		for( ResolveInfo info : all ) {
			
			Object packageName =  info.activityInfo.applicationInfo.packageName;
			
            if( set.add(packageName ) ) {
                ApplicationInfo willAdd =  info.activityInfo.applicationInfo;

                // Entries without a package name are dropped.
                if( willAdd.packageName != null ) {
                    packages.add(willAdd);
                }

            }
		}
		
		return packages;
	}
    private List<ApplicationInfo> loadInstalledApps() {
    	List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
		List<ApplicationInfo> tempPackages = new ArrayList<ApplicationInfo>();
		
		for (ApplicationInfo packageInfo : packages) {

			// Keeps only apps whose FLAG_SYSTEM bit is clear, e.g. an app the user installed is
			// kept and a system app is not.
			if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
				if( packageInfo.packageName != null ) {
					tempPackages.add(packageInfo);
				}
			}
		}
		
		return tempPackages;
    }
    
	@Override
	protected List<ApplicationInfo> doInBackground(ScanMode... params) {
		List<ApplicationInfo> packages;
		
		if( launcherMode ) {

			try {
				packages = loadLauncherApps();
			} catch( Exception e ) {
				e.printStackTrace();
				packages = new ArrayList<ApplicationInfo>();
			}
		} else {
			try {
				packages = loadInstalledApps();
			} catch( Exception e ) {
				e.printStackTrace();
				packages = new ArrayList<ApplicationInfo>();
			}
		}
		
		return packages;
	}

	@Override
	protected void onPostExecute(List<ApplicationInfo> packages) {
		  // A cancelled task, e.g. one cancelled in AppsFragment.onDestroy, changes nothing.
		  if( isCancelled() ) {
			  return;
		  }
		  
		  TextView appsCount = countViewRef.get();
		  
		  if( appsCount != null ) {
			  appsCount.setText("Apps Count : " + packages.size());
		  }
		  
		  // The adapter always gets ScanMode.ALL, whatever mode the task was executed with.
		  AppsAdapter adapter = new AppsAdapter(host.getActivity(),
					packageManager, packages, ScanMode.ALL, reverse, iconLoader);

		 ((AppsFragment)host).setListAdapter(adapter);
		 
		 adapter.notifyDataSetChanged();
		 
	}
}
