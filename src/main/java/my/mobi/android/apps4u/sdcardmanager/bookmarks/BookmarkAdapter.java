/*
 * Shows each bookmark as a row with an icon and its name. getView inflates a bookmark_item row and
 * sets a folder icon for directories or a type icon for files. For images, videos and APKs it also
 * asks the shared ThumbnailLoader to display a thumbnail of the bookmarked file in the icon view.
 */
package my.mobi.android.apps4u.sdcardmanager.bookmarks;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.filebrowser.ThumbnailLoader;

import java.io.File;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.FileUtils;

class BookmarkAdapter extends ArrayAdapter<Bookmark> {
    private final ThumbnailLoader thumbnailLoader;

    public BookmarkAdapter(final Activity context, final List<Bookmark> bookmarks, ThumbnailLoader thumbnailLoader) {
        super(context, 0, bookmarks);
        this.thumbnailLoader = thumbnailLoader;
    }

    @Override
    public View getView(final int position, final View storedView, final ViewGroup parent) {
        Activity activity = (Activity) getContext();
        View v = activity.getLayoutInflater().inflate(R.layout.bookmark_item, null);
        Bookmark b = getItem(position);
        final String filename = b.getName();
        final ImageView imageView = (ImageView) v.findViewById(R.id.icon);
        final Resources res = getContext().getResources();
        if (b.isDirectory()) {
            imageView.setImageBitmap(FileUtils.getDirectoryIcon(res));
        } else {
            // The type icon is set first and stays as the only image for files that are not
            // images, videos or APKs.
            FileUtils.setFileIcon(imageView, filename);
            if (FileUtils.isImageFile(filename)) {
                // Before each thumbnail call the view is tagged with the bookmark path. The second
                // flag is true only for videos and the fifth only for APKs.
                imageView.setTag(b.getPath());
                thumbnailLoader.display(new File(b.getPath()), false, imageView, 56, false, getContext());
            } else if (FileUtils.isVideoFile(filename)) {
                imageView.setTag(b.getPath());
                thumbnailLoader.display(new File(b.getPath()), true, imageView, 56, false, getContext());
            } else if (FileUtils.isApkFile(filename)) {
                imageView.setTag(b.getPath());
                thumbnailLoader.display(new File(b.getPath()), false, imageView, 56, true, getContext());
            }
        }
        final TextView filenameTV = (TextView) v.findViewById(R.id.filename);
        filenameTV.setText(filename);
        return v;
    }
}
