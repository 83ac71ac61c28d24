/*
 * Fills each row of the folder browser from the FileItem at its position in the adapter's shown
 * list. Row views are reused through a ViewHolder kept in the row's tag. The checkbox writes
 * straight into the item's selected field and tints the row, so the selection lives in the items,
 * not in the views. Folders get the folder icon and no size. Files get a type icon and their size,
 * and pictures, videos and APKs also get a thumbnail request.
 */
package filebrowser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.filebrowser.ThumbnailLoader;
import filelist.FileListAdapter;
import files.FileItem;

import java.util.Date;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;
import my.mobi.android.apps4u.sdcardmanager.R;

/**
 * Rows of the folder browser: icon or thumbnail, name, size, date and a selection checkbox.
 */
class FileItemAdapter extends FileListAdapter {

    FileItemAdapter(Activity activity, ThumbnailLoader thumbnailLoader, List<FileItem> files, int sortMode) {
        super(activity, thumbnailLoader, files, sortMode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views looked up once; a recycled row takes the same holder
        // back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_files, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
            holder.name = (TextView) convertView.findViewById(R.id.file_name);
            holder.size = (TextView) convertView.findViewById(R.id.file_size);
            holder.lastModified = (TextView) convertView.findViewById(R.id.file_lastmodified);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final View row = convertView;
        final FileItem item = getItem(position);

        // The previous row's listener is removed before the check state is restored.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Without that step, setChecked on a recycled row would run the old listener and write
        // this state into the item the row showed before.
        holder.checkBox.setChecked(item.selected);
        // Resource 0 clears the background, so an unselected item does not keep the tint a
        // recycled row carried.
        row.setBackgroundResource(item.selected ? R.color.color_list_item_selected : 0);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The closure holds this position's item and row, so a click changes only the item
                // shown now.
                item.selected = isChecked;
                row.setBackgroundResource(isChecked ? R.color.color_list_item_selected : 0);
            }
        });

        String name = item.getName();
        holder.name.setText(name);
        holder.lastModified.setText(dateFormat.format(new Date(item.file.lastModified())));
        holder.icon.setTag(item.getPath());
        // The vertical divider shows on file rows only.
        row.findViewById(R.id.vertical_line).setVisibility(item.isDirectory() ? View.GONE : View.VISIBLE);
        if (item.isDirectory()) {
            holder.icon.setImageBitmap(FileUtils.getDirectoryIcon(activity.getResources()));
            holder.size.setText("");
        } else {
            // The type icon is set first and stays for files that get no thumbnail request.
            FileUtils.setFileIcon(holder.icon, name);
            holder.size.setText(FileUtils.formatFileSize(item.getSize()));
            // The two flags mark a video (first) or an APK (second); pictures pass both as false.
            if (FileUtils.isImageFile(name))
                thumbnailLoader.display(item.file, false, holder.icon, thumbnailSize, false, activity);
            else if (FileUtils.isVideoFile(name))
                thumbnailLoader.display(item.file, true, holder.icon, thumbnailSize, false, activity);
            else if (FileUtils.isApkFile(name))
                thumbnailLoader.display(item.file, false, holder.icon, thumbnailSize, true, activity);
        }
        return convertView;
    }
}
