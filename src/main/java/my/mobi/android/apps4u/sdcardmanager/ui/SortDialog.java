/*
 * Offers four sort keys as a plain item list. On a pick it asks the activity for a new
 * FileBrowserAdaptor over the same file list with the chosen SortBy, then installs it on the
 * activity's list view. The descending flag, the path-display flag and the thumbnail loader come
 * from the constructor and are passed through unchanged.
 */
package my.mobi.android.apps4u.sdcardmanager.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.FileBrowserAdaptor;
import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import app.filebrowser.ThumbnailLoader;
import my.mobi.android.apps4u.sdcardmanager.SortBy;

import files.FileItem;

public class SortDialog extends AlertDialog.Builder {

	private HomeActivity mActivity;
	private List<FileItem> mFiles;
	private boolean desc;
	private boolean showFilePath;
	private ThumbnailLoader mImageLoader;

	public SortDialog(HomeActivity activity, List<FileItem> files, boolean desc,
			boolean showFilePath, ThumbnailLoader imageLoader) {
		super(activity);
		this.mActivity = activity;
		this.mFiles = files;
		this.showFilePath = showFilePath;
		this.desc = desc;
		this.mImageLoader = imageLoader;
	}

	public AlertDialog buildDialog(Object... params) {
		setTitle("Sort By");
		// Item order matters: the click handler maps index 0 to NAME, 1 to SIZE, 2 to TYPE and 3
		// to LASTMODIFILED.
		String[] items = { "Name", "Size", "Type", "LastModified" };
		setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int choice) {
				FileBrowserAdaptor adaptor;
				if (choice == 0) {
					adaptor = mActivity.getFileBrowserAdaptor(mActivity,
							mImageLoader, mFiles, desc, SortBy.NAME,
							showFilePath);
				} else if (choice == 1) {
					adaptor = mActivity.getFileBrowserAdaptor(mActivity,
							mImageLoader, mFiles, desc, SortBy.SIZE,
							showFilePath);
				} else if (choice == 2) {
					adaptor = mActivity.getFileBrowserAdaptor(mActivity,
							mImageLoader, mFiles, desc, SortBy.TYPE,
							showFilePath);
				} else if (choice == 3) {
					adaptor = mActivity.getFileBrowserAdaptor(mActivity,
							mImageLoader, mFiles, desc, SortBy.LASTMODIFILED,
							showFilePath);
				} else {
					// Any other index falls back to name sorting, though this four-item array only
					// produces indexes 0 to 3.
					adaptor = mActivity.getFileBrowserAdaptor(mActivity,
							mImageLoader, mFiles, desc, SortBy.NAME,
							showFilePath);
				}
				// Setting the new adapter is what redraws the list; the adapter wraps mFiles, the
				// list given to the constructor.
				mActivity.getAbsListView().setAdapter(adaptor);
			}
		});
		setCancelable(true);
		return create();
	}
}
