/*
 * Shows installed apps in a list under a header that holds the apps count, and runs actions on
 * single or selected apps. onCreate inflates the header and registers a PackageChangeReceiver that
 * reloads the list on package broadcasts. onViewCreated attaches the header and starts an
 * AppsLoadTask, which later sets an AppsAdapter as the list adapter. The context menu and options
 * menu read apps from that adapter and hand them to launch, uninstall, backup, share, settings or
 * permission screens. onDestroy cancels a running load and unregisters the receiver.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import app.filebrowser.Session;
import app.filebrowser2.ScanMode;

import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.SDCardManagerApp;

public class AppsFragment extends ListFragment implements AdapterFragment  {

	/**
	 * Load started in onViewCreated; kept so onDestroy can cancel it while it is still running.
	 */
	private AppsLoadTask loadTask;
	/**
	 * Registered on the activity in onCreate and unregistered in onDestroy; each matching
	 * broadcast starts a new list load.
	 */
	private PackageChangeReceiver packageReceiver;
	/**
	 * Inflated once in onCreate; its count TextView is shared by the receiver and the load task,
	 * so both update the same header.
	 */
	private View headerView;
	/**
	 * True until onPrepareOptionsMenu first checks the "all" filter item, so that default check is
	 * applied once and later filter choices are not overwritten.
	 */
	private boolean initialSelection;
	
	/**
	 * Starts the package's launch activity in a new task; a package with no launch intent is
	 * skipped, and any exception is only logged.
	 */
	private void launchApp(ApplicationInfo app) {
		try {
			PackageManager pm = getActivity().getPackageManager();
			Intent launchIntent = pm.getLaunchIntentForPackage(app.packageName);
			if (launchIntent != null) {
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				startActivity(launchIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the package to the system uninstaller through ACTION_DELETE with a "package:" URI; a
	 * failure to start it is only logged.
	 */
	private void uninstallApp(ApplicationInfo application) {
		try {
			Uri packageUri = Uri.parse("package:"
					+ application.packageName);
			Intent i = new Intent(Intent.ACTION_DELETE, packageUri);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} catch (Throwable e) {
			e.printStackTrace();
		} 
	
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		AppsAdapter adapter = (AppsAdapter) getListAdapter();

		if (adapter != null) {
			// Position 0 is the header view added in onViewCreated, so list position p maps to
			// adapter item p-1, e.g. the first app row (position 1) is item 0.
			AppInfo app = adapter.getItem(position-1);
			if (app != null) {
				launchApp(app.applicationInfo);
			}
		}
	}
	
	public void hideHeaderView() {
		headerView.setVisibility(View.GONE);
		headerView.setEnabled(false);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		PackageManager pm = getActivity().getPackageManager();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		
		// Same header offset as in onListItemClick: the menu's list position minus one gives the
		// adapter index.
		AppInfo app = ((AppsAdapter) getListAdapter()).getItem(info.position
                - 1); 
		
		ApplicationInfo appInfo = null;
		// Backup target is the external storage root plus "apps_backup/", with exactly one slash
		// between them, e.g. a root of "/sdcard" gives "/sdcard/apps_backup/".
		String backupDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		if (!backupDir.endsWith("/")) {
			backupDir = backupDir + "/";
		}

		backupDir = backupDir + "apps_backup/";

		// Item ids are the ones added in onCreateContextMenu.
		switch (item.getItemId()) {
		case 9:
			if (app != null && app.applicationInfo != null) {
                String googlePlay = "https://play.google.com/store/apps/details?id=" + app.applicationInfo.packageName;
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( String.format(googlePlay, app.applicationInfo.packageName )  ) ) ;
				// The view intent is only started if some activity can handle it, so a device with
				// no matching app does not throw ActivityNotFoundException.
				List<ResolveInfo> list = pm.queryIntentActivities(marketIntent, 0);

				if (list.size() > 0) {
					startActivity(marketIntent);
				}
			}
			return true;	
		case 8:
			if (app != null && app.applicationInfo.packageName != null) {
				Intent settings = new Intent();
				try {
					// The "Move to SDcard" item opens the system app details screen for this
					// package; a failure to start it is only logged.
					settings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					settings.setData(Uri.fromParts("package", app.applicationInfo.packageName, null));
					startActivity(settings);
				} catch (Throwable e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(getActivity(), "Unable To Fetch Application Settings", Toast.LENGTH_SHORT).show();
			}
			return true;
		case 7:
			if (app != null && app.applicationInfo.packageName != null) {
				// PermissionsActivity gets the package name in the "packageName" extra.
				Intent i = new Intent(getActivity(), PermissionsActivity.class);
				i.putExtra("packageName", app.applicationInfo.packageName);
				startActivity(i);
			} else {
				Toast.makeText(getActivity(), "Unable To Fetch Application Settings", Toast.LENGTH_SHORT).show();
			}
			return true;	
		case 6:
			if (app != null) {
				appInfo = app.applicationInfo;

				if (appInfo != null) {
					uninstallApp(appInfo);
				}
			}
			return true;
							
		case 5:
			if (app != null) {
				appInfo = app.applicationInfo;

				if (appInfo != null) {
					launchApp(appInfo);
				}
			}
			return true;
		case 4:
			if (app != null) {
				// BackupTask and SendApkTask take lists, so a single app is wrapped in a
				// one-element list.
				ArrayList<AppInfo> appz = new ArrayList<AppInfo>();
				appz.add(app);
				new BackupTask(getActivity(), appz,
						backupDir).execute();

			}
			return true;
		case 3:
			if (app != null) {
				ArrayList<AppInfo> appz = new ArrayList<AppInfo>();
				appz.add(app);

				new SendApkTask(getActivity(), appz,
						backupDir, "application/*").execute();

			}
			return true;
		case 2:
			// Shares a text with the app label and a Play Store link built from the package name;
			// nothing is sent when the app has no ApplicationInfo.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setType("text/plain");
			StringBuilder content = new StringBuilder("\n"); 


			if (app != null) {
                if( app.applicationInfo !=  null ) {
                    String appName = app.applicationInfo.loadLabel(pm).toString();

                    i.putExtra(
                            android.content.Intent.EXTRA_SUBJECT,
                            "Android Application:" + appName);

                    content.append("App Name:")
                    .append(appName).append(" ").append("\n");
                    content.append("Download Link:")
                    .append("https://play.google.com/store/apps/details?id=")
                    .append(app.applicationInfo.packageName).append("\n");
                    String text = "Android Application: " + content.toString();
                    i.putExtra(android.content.Intent.EXTRA_TEXT,
                            text);
                    startActivity(i);
                }
			}
			return true;
		}

		return false;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this the fragment's onPrepareOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
		
		
		PackageManager pm = getActivity().getPackageManager();
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		
		// Inflated without a parent; it is added to the list in onViewCreated.
		headerView = inflater.inflate(
				R.layout.apps_list_header, null, false);

		
		TextView appsCount = (TextView)headerView.findViewById(R.id.appscount);
		
		SDCardManagerApp app = (SDCardManagerApp) getActivity().getApplication();
		
		packageReceiver = new PackageChangeReceiver(this, app.getAppIconLoader(pm), appsCount);
		
		// The "package" data scheme is needed because package broadcasts carry a package: URI, and
		// a filter without it would not match them.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_DELETE);
		filter.addDataScheme("package");
		
		// From Android 14 a receiver that also takes non-system actions (ACTION_DELETE) must say
		// whether other apps may reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(packageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(packageReceiver, filter);
		}
		
		initialSelection = true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, android.view.View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Ids 2 to 9 are the cases handled in onContextItemSelected; the third argument sets
		// display order.
		menu.add(0, 2, 1, "Share Play Store Link");
		menu.add(0, 3, 2, "Share APK");
		menu.add(0, 4, 3, "Back Up");
		menu.add(0, 5, 4, "Launch");
		
		AppInfo app = ((AppsAdapter) getListAdapter()).getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position
                - 1); 

		if (app != null) {
			ApplicationInfo info = app.applicationInfo;

			if (info != null) {
				// Uninstall is offered only for apps that are not system apps.
				if (!app.isSystemApp(info)) {
					menu.add(0, 6, 5, "Uninstall");
				}
			}
		}
			
		menu.add(0, 7, 6, "Permissions");
		
		menu.add(0, 8, 7, "Move to SDcard");
		
		menu.add(0, 9, 8, "Search In Google Play");
		
	}

	@Override
	public void onDestroy() {
		// Cancelling stops a pending load from setting an adapter after the fragment is destroyed,
		// since AppsLoadTask.onPostExecute returns early when cancelled.
		if (loadTask != null) {
			if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
				loadTask.cancel(true);
			}
		}

		super.onDestroy();
		
		if( packageReceiver != null ) {
			getActivity().unregisterReceiver(packageReceiver);
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Each selected app opens its own system uninstall screen.
		case R.id.action_uninstall:
			AppsAdapter thisAdapter = (AppsAdapter) getListAdapter();
			if (thisAdapter != null) {
				List<AppInfo> apz = thisAdapter.getSelectedItems();
				if (apz != null && apz.size() > 0) {
					for (AppInfo app : apz) {
						uninstallApp(app.applicationInfo);
					}
				} else {
					Toast.makeText(getActivity(), "No Apps Selected",
							Toast.LENGTH_LONG).show();
				}

			}
			return true;
		case R.id.action_backup:
			AppsAdapter thisAdapter1 = (AppsAdapter) getListAdapter();
			if (thisAdapter1 != null) {
				List<AppInfo> apz = thisAdapter1.getSelectedItems();

				if (apz != null && apz.size() > 0) {
					String backupDir = Environment.getExternalStorageDirectory()
							.getAbsolutePath();

					if (!backupDir.endsWith("/")) {
						backupDir = backupDir + "/";
					}

					backupDir = backupDir + "apps_backup/";
					// The cast needs getSelectedItems to return an ArrayList; any other List type
					// would throw ClassCastException here.
					new BackupTask(getActivity(), (ArrayList<AppInfo>) apz,
							backupDir).execute();
				} else {
					Toast.makeText(getActivity(), "No Apps Selected",
							Toast.LENGTH_LONG).show();
				}
			}

			return true;

		case R.id.action_share_option_menu:
			AppsAdapter thisAdapter2 = (AppsAdapter) getListAdapter();
			if (thisAdapter2 != null) {
				List<AppInfo> apz = thisAdapter2.getSelectedItems();
				if (apz != null && apz.size() > 0) {
					new ShareDialogBuilder(getActivity(),
							(ArrayList<AppInfo>) apz).buildDialog().show();
				} else {
					Toast.makeText(getActivity(), "No Apps Selected",
							Toast.LENGTH_LONG).show();
				}
			}
			return true;
		case R.id.action_sort_apps:
			AppsAdapter thisAdapter3 = (AppsAdapter) getListAdapter();
			if (thisAdapter3 != null) {
				// Sorting only reverses the adapter's current order.
				thisAdapter3.reverseOrder();
			}
			return true;

		// Opens the APK file browser on the current session path, with hidden files shown.
		case R.id.action_apk_files:

			Intent intent = new Intent(getActivity(), ApkFilesActivity.class);

			SDCardManagerApp app = (SDCardManagerApp) getActivity().getApplication();
			Session session = app.getSession();

			ArrayList<String> paths = new ArrayList<String>();

			paths.add(session.getPath());

			intent.putStringArrayListExtra("STORAGE_PATHS", paths);
			intent.putExtra("show_hidden", true);

			startActivity(intent);

			return true;

		case R.id.action_select:
			AppsAdapter adapter = (AppsAdapter) getListAdapter();
			if (adapter != null) {
				// Toggles between selecting and deselecting all apps based on the adapter's
				// allChecked flag, and keeps the menu icon and check state in step.
				if (adapter.allChecked) {
					item.setIcon(android.R.drawable.checkbox_off_background);
					item.setChecked(false);
					adapter.deselectAll();
				} else {
					item.setIcon(android.R.drawable.checkbox_on_background);
					item.setChecked(true);
					adapter.selectAll();
				}

				adapter.notifyDataSetChanged();
			}
			return true;
			
		// The three filter items show all apps, only system apps or only user apps, then redraw
		// the list.
		case R.id.all:
			item.setChecked(true);

			AppsAdapter adapter1 = (AppsAdapter) getListAdapter();

			if (adapter1 != null) {
				adapter1.restoreAll();
				adapter1.notifyDataSetChanged();
			}
			return true;

		case R.id.system:
			item.setChecked(true);

			AppsAdapter adapter2 = (AppsAdapter) getListAdapter();

			if (adapter2 != null) {
				adapter2.showSystemApps();
				adapter2.notifyDataSetChanged();
			}
			return true;
			
		case R.id.downloaded:
			item.setChecked(true);

			AppsAdapter adapter3 = (AppsAdapter) getListAdapter();

			if (adapter3 != null) {
				adapter3.showUserApps();
				adapter3.notifyDataSetChanged();
			}
			return true;
			
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity().getBaseContext());

		// The filter submenu is only shown when show_all_apps is on; the same preference makes the
		// load task list launcher apps instead of only non-system apps.
		boolean showAllApps = prefs.getBoolean("show_all_apps", false);

		MenuItem item = menu.findItem(R.id.action_filter);

		if (showAllApps) {
			if (item != null) {
				item.setEnabled(true);
				item.setVisible(true);
				SubMenu submenu = item.getSubMenu();
				if (submenu != null) {
					// Group 0 is made exclusively checkable, so only one filter item shows as
					// checked.
					submenu.setGroupCheckable(0, true, true);
					MenuItem subItem=submenu.findItem(R.id.all);
					if(subItem!=null && initialSelection){
						initialSelection=false;
						subItem.setChecked(true);
					}
				}
			}
		} else {
			if (item != null) {
				item.setEnabled(false);
				item.setVisible(false);
			}
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setDividerHeight(2);
		setEmptyText("No Apps Found");
		// Needed for a long press on a row to open the context menu built in onCreateContextMenu.
		registerForContextMenu(getListView());
		
		TextView appsCount = (TextView)headerView.findViewById(R.id.appscount);

		// The header is added here, before the load task sets the adapter.
		getListView().addHeaderView(headerView);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());

		boolean showAllApps = prefs.getBoolean("show_all_apps", false);

		SDCardManagerApp app = (SDCardManagerApp) getActivity().getApplication();
		PackageManager pm = getActivity().getPackageManager();
		
		
		// The preference becomes the task's launcher-mode flag; reverse is false, so the first
		// list is in the adapter's default order.
		loadTask = new AppsLoadTask(this, showAllApps, pm, false, appsCount, app.getAppIconLoader(getActivity().getPackageManager()));

		loadTask.execute(ScanMode.ALL);
	}
	
	public void showHeaderView() {
		headerView.setEnabled(true);
		headerView.setVisibility(View.VISIBLE);
	}

	@Override
	public BaseAdapter getAdapter() {
		// Returns null until the load task has set the adapter.
		return (AppsAdapter) getListAdapter();
	}
}
