/*
 * Base list fragment for file listings: it reads the delete-confirmation preference, adds the file
 * context menu, checks the default filter entry once, and cancels its running FileTask when
 * destroyed. As a FileListHost it hands out its list adapter and the activity it is attached to,
 * which dialogs and tasks use to update the list and show UI.
 */
package app.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.SDCardManagerApp;

import filelist.FileListAdapter;
import filelist.FileTask;

public class BaseFileFragment extends ListFragment implements FileListHost {

	/**
	 * True after each onCreate until onPrepareOptionsMenu has checked the 'all' filter entry once,
	 * so later menu preparations keep the filter the user picked.
	 */
	protected boolean defaultFilterPending;

	protected FileTask task;

	protected boolean deleteConfirmation = false;

	private Activity activity;

	public BaseFileFragment() {

	}

	public ThumbnailLoader getThumbnailLoader() {
		// Works only while attached and only when the application is an SDCardManagerApp;
		// otherwise getActivity or the cast fails.
		return ((SDCardManagerApp) getActivity().getApplication()).getThumbnailLoader();
	}

	public int getSortMode() {
		return ((SDCardManagerApp) getActivity().getApplication()).getSortMode();
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		if(context instanceof Activity) {
			this.activity = (Activity)context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        deleteConfirmation = prefs.getBoolean("delete_confirmation", false);
		defaultFilterPending = true;
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// A selection handler sees item ids 2 to 6; the order values fix the display order Share,
		// Delete, Rename, Open With, Properties.
		menu.add(Menu.NONE, 2, 1, "Share");
		menu.add(Menu.NONE, 3, 2, "Delete");
		menu.add(Menu.NONE, 4, 3, "Rename");
		menu.add(Menu.NONE, 5, 4, "Open With...");
		menu.add(Menu.NONE, 6, 5, "Properties");
	}

	@Override
	public void onDestroy() {
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			// Interrupts the task so its background work does not outlive the fragment.
			task.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}


	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		MenuItem filterItem = menu.findItem(R.id.action_filter);
		if (filterItem != null) {

			SubMenu filterSub = filterItem.getSubMenu();
			if (filterSub != null) {

				// Makes group 0 of the filter submenu exclusive, so checking one filter unchecks
				// the others.
				filterSub.setGroupCheckable(0, true, true);

				MenuItem menuItem = filterSub.findItem(R.id.all);
				if (menuItem != null && defaultFilterPending) {
					defaultFilterPending = false;
					menuItem.setChecked(true);
				}
			}


		}

	}

	protected void showSortDialog() {


		FileListAdapter adapter = (FileListAdapter) getListAdapter();
		SortDialog sortDialog = new SortDialog(getActivity(), adapter, getSortMode());
		AlertDialog dialog = sortDialog.buildSortDialog();
		dialog.show();

	}


	@Override
	public FileListAdapter getFileAdapter() {
		return (FileListAdapter) getListAdapter();
	}

	@Override
	public Activity getHostActivity() {
		// Null before onAttach, after onDetach, or when the context was not an Activity.
		return this.activity;
	}
}
