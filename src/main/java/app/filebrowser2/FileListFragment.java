/*
 * Lists the files under the storage paths given in its arguments that pass
 * FileNameFilters.apkFilter, and acts on them through a context menu and an options menu.
 * onViewCreated starts a FileListLoadTask in the background. When it finishes, the task installs a
 * FileListAdapter, which the menu handlers and the FileListHost methods then read back through
 * getListAdapter. Until then the adapter is null, and each handler except the context menu and the
 * sort dialog checks for that. The delete_confirmation preference, read in onCreate, decides
 * whether a delete first asks for confirmation or runs at once. onDestroy cancels a load that is
 * still running.
 */
package app.filebrowser2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import app.filebrowser.BaseApplication;
import app.filebrowser.FileListHost;
import app.filebrowser.FilePropertiesDialog;
import app.filebrowser.RenameDialog;
import app.filebrowser.ShareHelper;
import app.filebrowser.SortDialog;
import files.FileItem;

import filebrowser.DeleteTask;
import filebrowser.FileNameFilters;
import filebrowser.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.SDCardManagerApp;

public class FileListFragment extends ListFragment implements FileListHost {

	/**
	 * The task is kept so onDestroy can cancel it; it is set in onViewCreated.
	 */
	private FileListLoadTask loadTask;

	/**
	 * A copy of the delete_confirmation preference taken in onCreate, so a change to the
	 * preference takes effect only when the fragment is created again.
	 */
	private boolean confirmDelete = false;
	
	private void showSortDialog() {
		// SortDialog receives the current adapter, which is null before the load completes, and a
		// fixed 0 as its third argument.
		FileListAdapter adapter = (FileListAdapter) getListAdapter();
		SortDialog sortDialog = new SortDialog(getActivity(), adapter, 0);
		sortDialog.buildSortDialog().show();
	}

	@Override
	public Activity getHostActivity() {
		return getActivity();
	}
	
	@Override
	public filelist.FileListAdapter getFileAdapter() {
		return (filelist.FileListAdapter) getListAdapter();
	}

	@Override
	public void onListItemClick(ListView l, View v, int pos, long id) {
		// Tapping a row installs that file directly; nothing happens while the adapter or the item
		// is null.
		filelist.FileListAdapter adapter = (FileListAdapter) getListAdapter();
		if (adapter != null) {
			FileItem item = adapter.getItem(pos);
			if (item != null) {
				FileUtils.installApk(getActivity(), item.file);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Ids 2 to 6 match the items added in onCreateContextMenu. Any other id returns false so
		// other handlers can take it.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		FileItem fileItem = ((FileListAdapter) getListAdapter())
				.getItem(info.position);
		List<FileItem> itemsToDelete = null;
		switch (item.getItemId()) {
		case 2:
			ShareHelper shareHelper = new ShareHelper(getActivity());
			// Shares only the long-pressed file, sent with the APK MIME type.
			shareHelper.share(fileItem.file, "application/vnd.android.package-archive", "Image");
			return true;

		case 3:

			// The single file is wrapped in a list so the same DeleteTask serves both this delete
			// and the multi-select delete. Here confirmDelete is passed a null adapter, whereas
			// the options-menu path passes the adapter.
			itemsToDelete = new ArrayList<FileItem>();
			itemsToDelete.add(fileItem);

			DeleteTask deleteTask = new DeleteTask(this, itemsToDelete);

			if (confirmDelete)
				FileUtils.confirmDelete(getActivity(), null, deleteTask);
			else
				deleteTask.execute();
			return true;
		case 4:
			// RenameDialog receives the row position and the file's parent folder, along with the
			// item itself.
			RenameDialog renameDialog = new RenameDialog(this, info.position, fileItem, fileItem.file.getParentFile());
			renameDialog.buildRenameDialog().show();
			return true;
		case 5:
			FileUtils.installApk(getActivity(), fileItem.file);
			return true;
		case 6:

			FilePropertiesDialog pd = new FilePropertiesDialog(getActivity());
			pd.buildPropertiesDialog(fileItem.getPath()).show();
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required for this fragment's onOptionsItemSelected to receive the action_* items.
		setHasOptionsMenu(true);
		
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		confirmDelete = preferences.getBoolean("delete_confirmation",
				false);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The third argument sets the display order; the ids are the cases handled in
		// onContextItemSelected.
		menu.add(Menu.NONE, 2, 1, "Share");
		menu.add(Menu.NONE, 3, 2, "Delete");
		menu.add(Menu.NONE, 4, 3, "Rename");
		menu.add(Menu.NONE, 5, 4, "Install");
		menu.add(Menu.NONE, 6, 5, "Properties");
	}

	@Override
	public void onDestroy() {

		// Cancel the load task if it's still running
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no adapter is
			// set on a destroyed fragment. A task that is still PENDING is not matched by this
			// check.
			loadTask.cancel(true);
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		FileListAdapter adapter = null;
		switch (item.getItemId()) {
		case R.id.action_install_apkfiles:
			// Installs each selected file in turn; with no selection, a toast is shown instead.
			adapter = (FileListAdapter) getListAdapter();
			if (adapter != null) {
				ArrayList<FileItem> selectedFiles = adapter
						.getSelectedItems();
				if (selectedFiles != null && selectedFiles.size() > 0) {
					for (FileItem fileItem : selectedFiles) {
						FileUtils.installApk(getActivity(), fileItem.file);
					}
				} else {

					Toast.makeText(getActivity(),
							"No Apk Files Selected", Toast.LENGTH_LONG)
							.show();
				}
			}
			return true;
		case R.id.action_sort_apkfiles:
			showSortDialog();
			return true;
		case R.id.action_share_option_menu:
			adapter = (FileListAdapter) getListAdapter();
			if (adapter != null) {
				List<FileItem> selectedFiles = adapter
						.getSelectedItems();
				if (selectedFiles != null && selectedFiles.size() > 0) {
					// A single dialog shares all selected files together under the APK MIME type.
					ShareDialog shareDialog = new ShareDialog(getActivity(),
							"application/vnd.android.package-archive", selectedFiles, "Apk Files",
							"Apk Files");
					shareDialog.createDialog().show();
					
				} else {
					Toast.makeText(getActivity(), "No Apk Files Selected",
							Toast.LENGTH_LONG).show();
				}
			}
			return true;
		case R.id.action_delete:
			adapter = (FileListAdapter) getListAdapter();
			if (adapter != null) {
				List<FileItem> selectedFiles = adapter
						.getSelectedItems();
				if (selectedFiles != null && selectedFiles.size() > 0) {

					// On this path confirmDelete receives the adapter, unlike the single-item
					// delete in the context menu.
					DeleteTask deleteTask = new DeleteTask(this, selectedFiles);
					if (confirmDelete)
						FileUtils.confirmDelete(getActivity(), adapter, deleteTask);
					else
						deleteTask.execute();
				} else
					Toast.makeText(getActivity(), "No Photos Selected",
							Toast.LENGTH_LONG).show();
			}
			return true;
		case R.id.action_select:
			adapter = (FileListAdapter) getListAdapter();
			if (adapter != null) {
				// Toggles between selecting and deselecting every item, and the menu icon and
				// checked state follow. notifyDataSetChanged rebinds the rows so each checkbox
				// shows the new flags.
				if (adapter.isAllSelected()) {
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
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		getListView().setDividerHeight(2);
		setEmptyText("No Apk Files Found");
		registerForContextMenu(getListView());
		// The arguments must carry a STORAGE_PATHS string list, and each path becomes one root
		// folder for the scan. show_hidden is optional and defaults to false.
		List<File> directories = new ArrayList<File>();
		for (String dir : getArguments().getStringArrayList("STORAGE_PATHS"))
			directories.add(new File(dir));

		boolean showHiddenFiles = getArguments().getBoolean(
				"show_hidden");
		// The cast requires the application to be SDCardManagerApp. It supplies the shared
		// thumbnail loader and the sort mode used for the new list.
		BaseApplication app = (SDCardManagerApp) getActivity().getApplication();
		loadTask = new FileListLoadTask(this, directories,
				app.getThumbnailLoader(),
				showHiddenFiles, FileNameFilters.apkFilter, app.getSortMode());
		loadTask.execute(ScanMode.ALL);
	}
}
