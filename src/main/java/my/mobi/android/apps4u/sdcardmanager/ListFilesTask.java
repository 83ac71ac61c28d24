/*
 * An AsyncTask that builds a file-list adapter for one path off the UI thread and installs it on a
 * list view. onPreExecute optionally shows a cancelable indeterminate dialog, doInBackground asks
 * the HomeActivity's factory for the adapter, and onPostExecute sets it on the list and dismisses
 * the dialog.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.filebrowser.ThumbnailLoader;

public class ListFilesTask extends AsyncTask<Object, Void, BaseAdapter> {
	private ProgressDialog progressDialog;

	private boolean showProgressDialog = false;

	private ThumbnailLoader mImageLoader;

	private HomeActivity mActivity;

	private AbsListView mListView;

	private final boolean mShowHidden;

	public ListFilesTask(boolean showProgressDialog, ThumbnailLoader imageLoader,
			HomeActivity activity, boolean showHidden, AbsListView listView) {
		this.showProgressDialog = showProgressDialog;
		mImageLoader = imageLoader;
		mActivity = activity;
		mListView = listView;
		mShowHidden = showHidden;
	}

	@Override
	protected void onPreExecute() {
		if (showProgressDialog) {
			progressDialog = ProgressDialog.show(mActivity, "Loading",
					"Loading...", true, true);
		}
	}

	@Override
	protected BaseAdapter doInBackground(Object... params) {
		// The first parameter is taken as the directory path through toString; desc is always
		// passed as false.
		String newPath = params[0].toString();
		return mActivity.getFileBrowserAdaptor(
				mActivity, mImageLoader, mShowHidden, newPath, false);
	}

	@Override
	protected void onPostExecute(BaseAdapter adapter) {
		mListView.setAdapter(adapter);

		if (progressDialog != null && progressDialog.isShowing()) {
			// Dismissing can throw if the activity's window is already gone, so the error is
			// printed instead of crashing.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
