/*
 * Grid-cell adapter over FileBrowserAdaptor. getView inflates or recycles a cell and caches its
 * child views in a ViewHolder through the view tag. It syncs the checkbox with the static
 * HomeActivity.selectedPaths set according to selectAllEnum, then fills in the name, path and
 * icon. For images, videos and APKs it asks the thumbnail loader to draw into the icon at
 * imageWidth, read from a resource.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.filebrowser.ThumbnailLoader;

import java.util.List;

import files.FileItem;

public class GridModeFileBrowser extends FileBrowserAdaptor {

	public GridModeFileBrowser(Context context, ThumbnailLoader imageLoader,
			boolean showHidden, String path, boolean desc) {
		super(context, imageLoader, showHidden, path, desc);
		// Thumbnail size passed to every mImageLoader.display call for this grid.
		this.imageWidth = context.getResources().getInteger(R.integer.grid_item_image);
	}

	public GridModeFileBrowser(Context context,
			ThumbnailLoader imageLoader, List<FileItem> files,
			boolean desc, SortBy sortBy, boolean showFilePath) {
		super(context, imageLoader, files, desc, sortBy,
				showFilePath);
		this.imageWidth = context.getResources().getInteger(R.integer.grid_item_image);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh cell. Otherwise the holder stored in its tag is reused,
		// which avoids calling findViewById for every item.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.fileName = (TextView) convertView
					.findViewById(R.id.filename);
			holder.filePath = (TextView) convertView
					.findViewById(R.id.filepath);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FileItem fileItem = fileItems.get(position);

		// This listener is set before setChecked below, so a state change made there reaches it
		// for the current item. SELECT_ALL adds each shown path to HomeActivity.selectedPaths, and
		// UNSELECT_ALL removes it; both also do so directly, since a recycled cell already in that
		// state makes no change.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					HomeActivity.selectedPaths.add(fileItem.getAbsolutePath());
				} else {
					HomeActivity.selectedPaths.remove(fileItem
							.getAbsolutePath());
				}

			}
		});

		switch (selectAllEnum) {
		// In normal mode the shared set decides the box state, so a recycled cell shows the new
		// item's selection rather than the old one.
		case NONE: {
			if (HomeActivity.selectedPaths.contains(fileItem.getAbsolutePath())) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		}
			break;
		case SELECT_ALL: {
			holder.checkBox.setChecked(true);
			HomeActivity.selectedPaths.add(fileItem.getAbsolutePath());
		}
			break;
		case UNSELECT_ALL: {
			holder.checkBox.setChecked(false);
			HomeActivity.selectedPaths.remove(fileItem.getAbsolutePath());
		}
			break;
		}

		if (fileItem != null) {
			String fileName = fileItem.getName();
			holder.fileName.setText(fileName);
			holder.filePath.setText(fileItem.getAbsolutePath());
			if (fileItem.isDirectory()) {
				holder.icon.setImageBitmap(ImageUtils.getDirIcon(mContext.getResources()));
			} else {
				// Other file types keep the static icon from getFileIcon and get no thumbnail
				// request.
				holder.icon.setImageBitmap(ImageUtils.getFileIcon(mContext.getResources(),
						fileName));
				// Images, videos and APKs differ only in the display flags: the second flag
				// is true for videos, and the fifth for APKs.
				if (ImageUtils.isImage(fileName)) {
					holder.icon.setTag(fileItem.getAbsolutePath());
					mImageLoader.display(fileItem.file,
							false, holder.icon,imageWidth,false,mContext);					
				}
				else if(ImageUtils.isVideo(fileName))
				{
					holder.icon.setTag(fileItem.getAbsolutePath());
					mImageLoader.display(fileItem.file,
							true, holder.icon,imageWidth,false,mContext);
				}
        else if(ImageUtils.isAPK(fileName))
        {
          holder.icon.setTag(fileItem.getAbsolutePath());
          mImageLoader.display(fileItem.file,
              false, holder.icon,imageWidth,true,mContext);
        }
				
			}
		}
		return convertView;
	}

	/**
	 * Holds the four child views looked up once per inflated cell and stored as its tag.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView fileName;
		TextView filePath;
		CheckBox checkBox;
	}

}
