package my.mobi.android.apps4u.sdcardmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.filebrowser.ThumbnailLoader;
import filelist.FileListAdapter;
import files.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;


/**
 * Rows of the classic browser: one folder's entries, or a given list such as search hits, sorted
 * by a SortBy with folders first. The constructors run off the UI thread, so they only read the
 * file system.
 */
public class FileBrowserAdaptor extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ThumbnailLoader mImageLoader;
	protected List<FileItem> fileItems;
	protected SelectAllEnum selectAllEnum = SelectAllEnum.NONE;
	protected int imageWidth = 48;
	private final boolean showFilePath;

	public FileBrowserAdaptor(Context context, ThumbnailLoader imageLoader, boolean showHidden,
			String path, boolean desc) {
		this(context, imageLoader, listFolder(path, showHidden), desc, SortBy.NAME, false);
	}

	public FileBrowserAdaptor(Context context, ThumbnailLoader imageLoader, List<FileItem> files,
			boolean desc, SortBy sortBy, boolean showFilePath) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = imageLoader;
		this.showFilePath = showFilePath;
		fileItems = new ArrayList<FileItem>(files);
		if (sortBy != SortBy.NONE) {
			// The sort modes of the file lists come in SortBy's order.
			Comparator<FileItem> order = FileListAdapter.comparator(sortBy.ordinal());
			Collections.sort(fileItems, desc ? Collections.reverseOrder(order) : order);
		}
	}

	private static List<FileItem> listFolder(String path, boolean showHidden) {
		List<FileItem> items = new ArrayList<FileItem>();
		File folder = new File(path);
		File[] files = showHidden ? folder.listFiles() : folder.listFiles(NotHiddenFileFilter.NOT_HIDDEN);
		if (files != null) {
			for (File file : files) {
				items.add(new FileItem(file, false));
			}
		}
		return items;
	}

	@Override
	public int getCount() {
		return fileItems.size();
	}

	@Override
	public FileItem getItem(int position) {
		return fileItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.file_row, parent, false);
		}
		final FileItem fileItem = fileItems.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		((TextView) convertView.findViewById(R.id.filename)).setText(fileItem.getName());
		TextView filePath = (TextView) convertView.findViewById(R.id.filepath);
		filePath.setText(fileItem.getAbsolutePath());
		filePath.setVisibility(showFilePath ? View.VISIBLE : View.GONE);

		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					HomeActivity.selectedPaths.add(fileItem.getAbsolutePath());
				} else {
					HomeActivity.selectedPaths.remove(fileItem.getAbsolutePath());
				}
			}
		});
		checkBox.setChecked(selectAllEnum == SelectAllEnum.SELECT_ALL || (selectAllEnum == SelectAllEnum.NONE
				&& HomeActivity.selectedPaths.contains(fileItem.getAbsolutePath())));
		// setChecked calls the listener only on a change, so a recycled row already in the state of
		// SELECT_ALL or UNSELECT_ALL would leave its item's selection as it was.
		if (selectAllEnum == SelectAllEnum.SELECT_ALL) {
			HomeActivity.selectedPaths.add(fileItem.getAbsolutePath());
		} else if (selectAllEnum == SelectAllEnum.UNSELECT_ALL) {
			HomeActivity.selectedPaths.remove(fileItem.getAbsolutePath());
		}

		String name = fileItem.getName();
		icon.setTag(fileItem.getAbsolutePath());
		if (fileItem.isDirectory()) {
			icon.setImageBitmap(ImageUtils.getDirIcon(mContext.getResources()));
		} else {
			icon.setImageBitmap(ImageUtils.getFileIcon(mContext.getResources(), name));
			boolean isVideo = ImageUtils.isVideo(name);
			boolean isApk = ImageUtils.isAPK(name);
			if (ImageUtils.isImage(name) || isVideo || isApk) {
				mImageLoader.display(fileItem.file, isVideo, icon, imageWidth, isApk, mContext);
			}
		}
		return convertView;
	}
}
