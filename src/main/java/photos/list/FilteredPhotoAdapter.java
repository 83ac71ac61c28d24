/*
 * Narrows a photo list adapter to a subset chosen by path and sets its own thumbnail size from a
 * resource. Each filter builds a fresh list and swaps it in as the shown list. Callers must then
 * call notifyDataSetChanged, as PhotoListFragment does, or the view keeps drawing the old rows.
 */
package photos.list;

import android.app.Activity;

import app.filebrowser.ThumbnailLoader;

import filelist.FileListAdapter;

import files.FileItem;

import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.R;

class FilteredPhotoAdapter extends FileListAdapter {

    FilteredPhotoAdapter(Activity context, ThumbnailLoader thumbnailLoader, List<FileItem> items, int sortMode) {
        super(context, thumbnailLoader, items, sortMode);
        // Replaces the thumbnail size with the list_item_image integer resource.
        thumbnailSize = context.getResources().getInteger(R.integer.list_item_image);
    }



    /* Camera only photos */
    public void showCameraOnly() {

        List<FileItem> allItems = getAllItems();

        List<FileItem> list = new ArrayList<>();

        for (FileItem item : allItems) {

            // The match is case-sensitive: /storage/emulated/0/DCIM/Camera/a.jpg matches, but a
            // lowercase /dcim folder does not.
            if (item.getPath().contains("/DCIM")){

                list.add(item);
            }

        }
        /* Update the adapter */
        files.clear();
        files = list;
    }



    /* Downloaded or Bluetooth-received photos only */
    public void showDownloadedOnly() {

        List<FileItem> list = new ArrayList<>();

        // Scans allFiles rather than the shown files list.
        for (FileItem item : allFiles) {

            String path = item.getPath();
            // Both download spellings are tested because contains is case-sensitive; only
            // lowercase /bluetooth matches.
            if (path.contains("/download") || path.contains("/bluetooth") ||
                    path.contains("/Download")){

                list.add(item);}

        }
        /* Update the adapter */
        files.clear();
        files = list;
    }
}
