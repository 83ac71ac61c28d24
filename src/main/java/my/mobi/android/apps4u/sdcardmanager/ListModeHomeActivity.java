/*
 * List-mode variant of HomeActivity: it inflates the main layout, supplies FileBrowserAdaptor
 * instances built from either a path or a prepared file list, and returns the layout's ListView
 * with its empty view attached.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import app.filebrowser.ThumbnailLoader;

import java.util.List;

import files.FileItem;

public class ListModeHomeActivity extends HomeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is already set while the superclass's
		// onCreate runs.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Runs after setContentView, so the layout is in place before initActivity does its work.
		initActivity();
	}

	@Override
	public FileBrowserAdaptor getFileBrowserAdaptor(HomeActivity activity,
			ThumbnailLoader imageLoader, boolean showHidden, String title,
			boolean desc) {
		return new FileBrowserAdaptor(activity, imageLoader, showHidden,
				title, desc);
	}

	@Override
	public FileBrowserAdaptor getFileBrowserAdaptor(Context context,
			ThumbnailLoader imageLoader, List<FileItem> files, boolean desc,
			SortBy sortBy, boolean showFilePath) {
		return new FileBrowserAdaptor(context, imageLoader, files,
				desc, sortBy, showFilePath);
	}

	@Override
	public AbsListView getAbsListView() {
		ListView mainList = (ListView) findViewById(R.id.mainlist);
		mainList.setEmptyView((TextView) findViewById(android.R.id.empty));
		return mainList;
	}
}
