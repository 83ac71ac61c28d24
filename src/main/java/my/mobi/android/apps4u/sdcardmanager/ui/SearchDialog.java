/*
 * Collects a search string and a hidden-files choice, then starts a SearchTask over the folder
 * shown as the activity title when the dialog was built. The task gets the thumbnail loader and a
 * one-element list of start folders when it is constructed. The query, as a case-insensitive
 * NameFileFilter, and the checkbox state are passed to execute.
 */
package my.mobi.android.apps4u.sdcardmanager.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import app.filebrowser.ThumbnailLoader;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.search.NameFileFilter;
import my.mobi.android.apps4u.sdcardmanager.search.SearchTask;

import org.apache.commons.io.IOCase;

public class SearchDialog extends AlertDialog.Builder {

	private HomeActivity mActivity;
	private ThumbnailLoader mImageLoader;

	public SearchDialog(HomeActivity activity, ThumbnailLoader imageLoader) {
		super(activity);
		this.mActivity = activity;
		this.mImageLoader = imageLoader;
	}

	public AlertDialog buildDialog(Object... params) {
		setTitle(R.string.search_dialog);
		LayoutInflater li = LayoutInflater.from(mActivity);
		View view = li.inflate(R.layout.search_dialog_new, null);
		setView(view);

		final CheckBox hiddenFilesCheckbox = (CheckBox) view
				.findViewById(R.id.checkBox1);
		final EditText searchEdit = (EditText) view
				.findViewById(R.id.search_query);
		final String searchPath = mActivity.getCurrentTitle();

		setCancelable(true);
		setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		setPositiveButton(R.string.search_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				String queryString = searchEdit.getText().toString();

				// An empty query only shows a hint toast and starts nothing; whitespace passes
				// this check.
				if (queryString.isEmpty()) {
					dialog.dismiss();
					Toast.makeText(mActivity, R.string.enter_search_string,
							Toast.LENGTH_LONG).show();
				} else {
					File searchDirectory = new File(searchPath);
					// SearchTask takes a list of roots, and here it holds just the current folder.
					List<File> searchDirectories = new ArrayList<File>();
					searchDirectories.add(searchDirectory);
					SearchTask searchTask = new SearchTask(mActivity,
							mImageLoader, searchDirectories);
					// IOCase.INSENSITIVE makes queries such as 'PHOTO' and 'photo' match the same
					// names.
					FilenameFilter filenameFilter = new NameFileFilter(
							queryString, IOCase.INSENSITIVE, false);
					// The checkbox is read at click time, unlike the path, which was fixed when
					// the dialog was built.
					searchTask.execute(filenameFilter,
							hiddenFilesCheckbox.isChecked());
				}

			}
		});
		return create();
	}
}
