/*
 * Filters a raw FTP listing, sorts what is kept, and turns each entry into a row with a folder or
 * file icon and its name.
 */
package my.mobi.android.apps4u.ftpclient.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import my.mobi.android.apps4u.ftpclient.R;
import my.mobi.android.apps4u.sdcardmanager.SortBy;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Rows of one remote folder: folders first, then files, each group in the given order. Names
 * starting with "." are left out unless showHidden is set; "." and ".." always are.
 */
public class FileBrowserAdaptor extends ArrayAdapter<FTPFile> {

	public FileBrowserAdaptor(Context context, List<FTPFile> allFiles, boolean showHidden, final SortBy sortBy,
			final boolean desc) {
		// The adapter starts on its own empty list and gets the kept entries through addAll, so
		// the caller's listing is never changed.
		super(context, 0, new ArrayList<FTPFile>());
		List<FTPFile> files = new ArrayList<FTPFile>();
		for (FTPFile file : allFiles) {
			String name = file.getName();
			if (!name.equals(".") && !name.equals("..") && (showHidden || !name.startsWith("."))) {
				files.add(file);
			}
		}
		// With SortBy.NONE the server's order stays as it is, and folders are not moved to the
		// front.
		if (sortBy != SortBy.NONE) {
			Collections.sort(files, new Comparator<FTPFile>() {
				@Override
				public int compare(FTPFile a, FTPFile b) {
					// The folder test returns before desc is applied, so folders lead in both
					// directions. For folders b and a and file c, ascending gives a, b, c and
					// descending gives b, a, c.
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					int result;
					if (sortBy == SortBy.SIZE) {
						result = Long.compare(a.getSize(), b.getSize());
					} else if (sortBy == SortBy.LASTMODIFILED && a.getTimestamp() != null && b.getTimestamp() != null) {
						result = a.getTimestamp().compareTo(b.getTimestamp());
					} else {
						result = a.getName().compareToIgnoreCase(b.getName());
					}
					return desc ? -result : result;
				}
			});
		}
		addAll(files);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Rows are reused when the list passes one back; only a null convertView inflates a new
		// row.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.ftpclient_file_row, parent, false);
		}
		FTPFile file = getItem(position);
		((ImageView) view.findViewById(R.id.ftpFileIcon))
				.setImageResource(file.isDirectory() ? R.drawable.directory_icon : R.drawable.ftpclient_file);
		((TextView) view.findViewById(R.id.ftpFileName)).setText(file.getName());
		return view;
	}
}
