/*
 * Runs a file-name search over several root directories in the background and shows the matches in
 * the activity's list. Each directory is searched through HomeActivity.search, and every returned
 * path is wrapped in a FileItem. The sorted adapter is built off the UI thread, so onPostExecute
 * only has to attach it.
 */
package my.mobi.android.apps4u.sdcardmanager.search;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import app.filebrowser.ThumbnailLoader;
import my.mobi.android.apps4u.sdcardmanager.SortBy;

import files.FileItem;

public class SearchTask extends AsyncTask<Object, Void, BaseAdapter> {

	private ProgressDialog progressDialog;

	/**
	 * The shorter constructor leaves these at name order, ascending.
	 */
	private SortBy mSortBy = SortBy.NAME;
	private boolean mDesc = false;
	private HomeActivity mActivity;
	private ThumbnailLoader mImageLoader;
	private List<File> searchDirectories;

	public SearchTask(HomeActivity activity, ThumbnailLoader imageLoader,
			List<File> searchDirectories) {
		mActivity = activity;
		mImageLoader = imageLoader;
		this.searchDirectories = searchDirectories;
	}

	public SearchTask(HomeActivity activity, SortBy sortBy, boolean desc,
			ThumbnailLoader imageLoader, List<File> searchDirectories) {
		mActivity = activity;
		mImageLoader = imageLoader;
		this.mSortBy = sortBy;
		this.mDesc = desc;
		this.searchDirectories = searchDirectories;
	}

	@Override
	protected void onPreExecute() {
		// The last argument makes the dialog non-cancelable, so the user waits until the search
		// ends.
		progressDialog = ProgressDialog.show(mActivity, "Searching",
				"Searching...", true, false);
	}

	@Override
	protected BaseAdapter doInBackground(Object... params) {

		// Expects a FilenameFilter at index 0 and, at index 1, a Boolean saying whether
		// subdirectories are searched. A null Boolean would fail on unboxing.
		FilenameFilter fileNameFilter = (FilenameFilter) params[0];
		boolean searchSubDirectories = (Boolean) params[1];

		List<FileItem> files = new ArrayList<>();
		for (File searchDirectory : searchDirectories) {
			List<String> filePaths = mActivity.search(fileNameFilter,
					searchSubDirectories, searchDirectory);
			for (String filePath : filePaths) {

				FileItem fileItem = new FileItem(new File(filePath), true);
				files.add(fileItem);
			}
		}

		return mActivity.getFileBrowserAdaptor(mActivity, mImageLoader, files,
				mDesc, mSortBy, mActivity.showFilePathInSearch);
	}

	@Override
	protected void onPostExecute(BaseAdapter adapter) {
		
	    ((TextView) mActivity.getAbsListView().getEmptyView()).setText("No Search Results");
		mActivity.getAbsListView().setAdapter(adapter);
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
