/*
 * Grid-layout variant of HomeActivity. It overrides the factory methods so the shared browsing
 * logic gets GridModeFileBrowser adapters and the gridview widget. onCreate sets the preferences,
 * runs the parent setup, sets the grid layout, and only then calls initActivity.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.AbsListView;
import android.widget.TextView;

import app.filebrowser.ThumbnailLoader;

import java.util.List;

import files.FileItem;

public class GridModeHomeActivity extends HomeActivity {

	@Override
	public void onCreate(Bundle icicle) {
		// Assigned before super.onCreate, so mPrefs is already non-null for anything that call
		// reaches.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		super.onCreate(icicle);
		setContentView(R.layout.main_grid_mode);
		// Called after setContentView, because getAbsListView looks up R.id.gridview in this
		// layout.
		initActivity();
	}

	@Override
	public FileBrowserAdaptor getFileBrowserAdaptor(HomeActivity activity,
			ThumbnailLoader imageLoader, boolean showHidden, String title,
			boolean desc) {
		return new GridModeFileBrowser(activity, imageLoader,
				showHidden, title, desc);
	}

	@Override
	public FileBrowserAdaptor getFileBrowserAdaptor(Context context,
			ThumbnailLoader imageLoader, List<FileItem> files,
			boolean desc, SortBy sortBy, boolean showFilePath) {
		return new GridModeFileBrowser(context, imageLoader, files,
				desc, sortBy, showFilePath);
	}

	@Override
	public AbsListView getAbsListView() {
		AbsListView listView = (AbsListView) findViewById(R.id.gridview);
		// The empty view shows whenever the adapter has no items.
		listView.setEmptyView((TextView) findViewById(android.R.id.empty));
		return listView;
	}	

}
