/*
 * Draws each photo row with its name, size, modification date, thumbnail and selection checkbox.
 * Row views are recycled through a holder kept in the view tag. Ticking the box writes straight
 * into the FileItem's selected flag, which also decides the row's background and tick whenever the
 * row is drawn again.
 */
package photos.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import app.filebrowser.ThumbnailLoader;

import files.FileItem;

import java.util.Date;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;
import my.mobi.android.apps4u.sdcardmanager.R;

class PhotoRowAdapter extends FilteredPhotoAdapter {

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a new view is inflated and searched for its children; a recycled view brings its
        // holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_photos, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.photo_icon);
            holder.name = (TextView) convertView.findViewById(R.id.photo_name);
            holder.size = (TextView) convertView.findViewById(R.id.photo_size);
            holder.lastModified = (TextView) convertView.findViewById(R.id.photos_lastmodified);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FileItem item = getItem(position);
        // A null item returns the view without binding it.
        if (item == null) {
            return convertView;
        }
        final TableRow row = (TableRow) convertView.findViewById(R.id.item_row_layout);

        // The listener is replaced on every bind, so a recycled row updates the item it now shows.
        // Because it is attached first, the setChecked calls below also run it, which writes back
        // the same flag and background.
        holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    item.selected = true;
                    row.setBackgroundResource(R.color.color_list_item_selected);
                } else {
                    row.setBackgroundResource(0);
                    item.selected = false;
                }
            }
        });


        String name = item.getName();
        holder.name.setText(name);


        /* set icon, by loading default bmp */
        Bitmap defaultBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ic_action_picture);
        // The default picture shows until the thumbnail loader replaces it, so a recycled row
        // never keeps the previous photo's image in the meantime.
        holder.icon.setImageBitmap(defaultBitmap);
        String sz = FileUtils.formatFileSize(item.getSize());
        holder.size.setText(sz);

        Date lastModDate = new Date(item.file.lastModified());
        holder.lastModified.setText(dateFormat.format(lastModDate));
        // Selection is stored on the item, not on the view, so a recycled row is reset to this
        // item's background and tick.
        if(item.selected){
            row.setBackgroundResource(R.color.color_list_item_selected);
            holder.checkBox.setChecked(true);
        }else{
            row.setBackgroundResource(0);
            holder.checkBox.setChecked(false);
        }

        /* Set tag for thumbnail  */
        holder.icon.setTag(item.getPath());


        /* set thumbmail */
        thumbnailLoader.display(item.file, false, holder.icon, thumbnailSize, false, activity);

        return convertView;

    }


    PhotoRowAdapter(Activity context, ThumbnailLoader thumbnailLoader, List<FileItem> items, int sortMode) {
        super(context, thumbnailLoader, items, sortMode);
    }

}
