/*
 * Builds list rows for bookmarks, one freshly inflated row per position, showing an icon and the
 * bookmark's name. Folders get the folder icon. Files first get an icon chosen from their name.
 * Image, video and APK files then also hand their image view to the shared ThumbnailLoader, with
 * the bookmark path set as the view's tag.
 */
package my.mobi.android.apps4u.sdcardmanager.bookmarks;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import app.filebrowser.ThumbnailLoader;
import my.mobi.android.apps4u.sdcardmanager.ImageUtils;
import my.mobi.android.apps4u.sdcardmanager.R;

public class BookmarksAdapter extends ArrayAdapter<Bookmark> {
	private ThumbnailLoader imageLoader = null;

	public BookmarksAdapter(Activity context, List<Bookmark> objects, ThumbnailLoader imageLoader) {
		super(context, 0, objects);
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		LayoutInflater inflater = activity.getLayoutInflater();
		// A new row is inflated for every call, so convertView is never reused.
		View rowView = inflater.inflate(R.layout.bookmark_item, null);
		Bookmark bookmark = getItem(position);
		String fileName = bookmark.getName();
		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

		if (bookmark.isDirectory()) {
			imageView.setImageBitmap(ImageUtils.getDirIcon(getContext().getResources()));
		} else {
			// The type icon is set before any loader request, so the row shows an icon even before
			// a thumbnail arrives.
			imageView.setImageBitmap(ImageUtils.getFileIcon(getContext().getResources(), fileName));
			if (ImageUtils.isImage(fileName)) {
				imageView.setTag(bookmark.getPath());
				// Images, videos and APKs differ only in the flags passed to display: the second
				// flag is true for videos, and the fifth is true for APKs.
				imageLoader.display(new File(bookmark.getPath()), false, imageView, 56, false, getContext());
			} else if (ImageUtils.isVideo(fileName)) {
				imageView.setTag(bookmark.getPath());
				imageLoader.display(new File(bookmark.getPath()), true, imageView, 56, false, getContext());
			} else if (ImageUtils.isAPK(fileName)) {
				imageView.setTag(bookmark.getPath());
				imageLoader.display(new File(bookmark.getPath()), false, imageView, 56, true, getContext());
			}
		}
		TextView filename = (TextView) rowView.findViewById(R.id.filename);
		filename.setText(fileName);
		return rowView;
	}
}
