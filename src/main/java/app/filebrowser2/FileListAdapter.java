/*
 * Binds FileItem rows for the file list: each row shows an icon, name, size, last-modified date
 * and a checkbox that both shows and sets the item's selected flag. Row views are reused through a
 * ViewHolder kept in the view's tag, so every bind must reset each piece of per-row state
 * (visibility, background, checked state, icon tag), because a recycled view still carries the
 * previous item's values. Image, video and APK files also have their icons filled in by the shared
 * ThumbnailLoader.
 */
package app.filebrowser2;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import app.filebrowser.ThumbnailLoader;
import files.FileItem;

import java.util.Date;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;
import my.mobi.android.apps4u.sdcardmanager.R;

public class FileListAdapter extends filelist.FileListAdapter {

	FileListAdapter(Activity activity, ThumbnailLoader thumbnailLoader,
			List<FileItem> files, int sortMode) {
		super(activity, thumbnailLoader, files, sortMode);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a slot in the list, not to a
		// file, once the list is re-sorted or changed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder = null;

		if (view == null) {
			view = inflater.inflate(R.layout.list_files, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.file_icon);
			holder.name = (TextView) view.findViewById(R.id.file_name);
			holder.size = (TextView) view.findViewById(R.id.file_size);
			holder.lastModified = (TextView) view
					.findViewById(R.id.file_lastmodified);
			holder.separator = view.findViewById(R.id.vertical_line);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The row is looked up on every bind rather than held in the ViewHolder, and the listener
		// below captures it to repaint the background.
		final TableRow row = (TableRow) view.findViewById(R.id.item_row_layout);
		final FileItem item = getItem(position);
		// A null item returns the view as it is, still showing whatever a recycled view last held.
		if (item == null)
			return view;

		// The listener is attached before setChecked runs further down. Because of that order, the
		// checked state set during binding reaches this item and not the item a recycled view
		// showed before. The listener writes the same value the bind reads, so the item's flag is
		// left unchanged.
		holder.checkBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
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

		if (item.isDirectory()) { // If the file item is a folder
			holder.icon.setImageBitmap(BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.directory_icon));
			// Folders hide the size and its separator, so the file branch must make both visible
			// again for views reused from a folder row.
			holder.size.setVisibility(View.GONE);
			holder.separator.setVisibility(View.GONE);
		} else {
			// Sets the file icon based on the file type.
			FileUtils.setFileIcon(holder.icon, name);
			
			holder.size.setVisibility(View.VISIBLE);
			holder.separator.setVisibility(View.VISIBLE);
			holder.size.setText(FileUtils.formatFileSize(item.getSize()));
		}
		// The date comes from the file's lastModified milliseconds and is formatted with the base
		// adapter's dateFormat.
		Date date = new Date(item.file.lastModified());
		holder.lastModified.setText(dateFormat.format(date));
		// Both branches set the background and the checkbox, because a reused row may still show
		// the selection of another item.
		if (item.selected) {
			row.setBackgroundResource(R.color.color_list_item_selected);
			holder.checkBox.setChecked(true);
		} else {
			row.setBackgroundResource(0);
			holder.checkBox.setChecked(false);
		}
		
		// Every row's icon is tagged with its own path, which replaces the path a recycled view
		// held for its earlier item.
		holder.icon.setTag(item.getPath());
		
		if (FileUtils.isImageFile(name)) {
			holder.icon.setTag(item.getPath());
			// The arguments differ by type only in two flags: the second is true for videos and
			// the last is true for APKs.
			thumbnailLoader.display(item.file, false, holder.icon, thumbnailSize, false, activity);
		} else if (FileUtils.isVideoFile(name)) {
			holder.icon.setTag(item.getPath());
			thumbnailLoader.display(item.file, true, holder.icon, thumbnailSize, false, activity);
		}else if(FileUtils.isApkFile(name)){
			holder.icon.setTag(item.getPath());
			thumbnailLoader.display(item.file, false, holder.icon, thumbnailSize, true, activity);
		}

		return view;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView size;
		TextView lastModified;
		View separator;
		CheckBox checkBox;
	}
}
