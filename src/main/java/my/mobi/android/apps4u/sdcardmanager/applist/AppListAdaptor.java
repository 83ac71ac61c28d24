/*
 * Adapts installed applications for a list view. It keeps two lists of the same AppInfoObject
 * instances: a master list fixed at construction, and a worker list that the view actually shows.
 * The system and downloaded switches and the name filter rebuild the worker list from the master.
 * Because the objects are shared, checked flags set on rows survive these switches. getCount,
 * getItem and getView read only the worker list, and the selection methods act only on the items
 * it currently holds.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.fileutils.applist.AppIconLoader;
import my.mobi.android.apps4u.sdcardmanager.fileutils.applist.AppInfoObject;
import app.filebrowser2.ScanMode;

public class AppListAdaptor extends ArrayAdapter<AppInfoObject> {

	/**
	 * Only the select-all and select-none calls set this; ticking single rows leaves it unchanged.
	 */
	protected boolean isAllSelected = false;
	private final Object mLock = new Object();
	protected PackageManager mPkgManager;
	/**
	 * Rows currently shown. The filter replaces this list outright, and the show methods rebuild
	 * it in place.
	 */
	protected List<AppInfoObject> mWorkerList = new ArrayList<AppInfoObject>();
	/**
	 * Every app in sorted order; the filter always starts from this list.
	 */
	protected List<AppInfoObject> mMasterList = new ArrayList<AppInfoObject>();
	protected int imageWidth = 48;
	protected final LayoutInflater mInflater;
	protected final Context mContext;
	protected boolean showVersion = true;

	private AppIconLoader appIconLoader;

	public AppListAdaptor(final Context context, final PackageManager pkgManager,
			final List<ApplicationInfo> appsList,final ScanMode appType,final boolean isDesc,final AppIconLoader  appIconLoader) {
		// Layout id 0 is passed because getView inflates its own row layout.
		super(context, 0);

		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		mPkgManager = pkgManager;
		this.appIconLoader = appIconLoader;
		// Sorts the caller's own list in place by display name, then reverses it for descending
		// order, before wrapping each entry.
		Collections.sort(appsList,
				new ApplicationInfo.DisplayNameComparator(mPkgManager));
		if(isDesc){
			Collections.reverse(appsList);
		}
		for (ApplicationInfo info : appsList) {
			AppInfoObject app = new AppInfoObject(info,appType,mPkgManager);
			mWorkerList.add(app);
			mMasterList.add(app);
		}
		// Also hands the items to the base adapter, though the overridden getCount and getItem
		// read the worker list instead.
		addAll(mWorkerList);
	}

	public void reloadToMasterList() {
		int size = mMasterList.size();
		// With an empty master list the worker list is left as it is. These methods change the
		// worker list without notifying, so the view refreshes only when notifyDataSetChanged is
		// called later.
		if (size > 0) {
			mWorkerList.clear();
			for (AppInfoObject app : mMasterList) {
				mWorkerList.add(app);
			}
		}
	}

	public void showDownloaedApps() {
		int size = mMasterList.size();
		if (size > 0) {
			mWorkerList.clear();
			for (AppInfoObject dataModel : mMasterList) {
				// Downloaded means the system flag is clear, the opposite of the test in
				// showSystemApps.
				if(!isSystemPackage(dataModel.mApplicationInfo)){
					mWorkerList.add(dataModel);
				}
			}
		}
	}

	public void showSystemApps() {
		int size = mMasterList.size();
		if (size > 0) {
			mWorkerList.clear();
			for (AppInfoObject dataModel : mMasterList) {
				
				if(isSystemPackage(dataModel.mApplicationInfo)){
					mWorkerList.add(dataModel);
				}
			}
		}
	}

	
	
	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				String prefixString = prefix.toString().toLowerCase();
				if (mMasterList == null) {
					synchronized (mLock) {
						mMasterList = new ArrayList<AppInfoObject>(mWorkerList);
					}
				}
				final ArrayList<AppInfoObject> values;
				synchronized (mLock) {
					values = new ArrayList<AppInfoObject>(mMasterList);
				}
				final int count = values.size();
				final ArrayList<AppInfoObject> newValues = new ArrayList<AppInfoObject>();
				for (int i = 0; i < count; i++) {
					final AppInfoObject value = values.get(i);
					final String valueText = value.toString().toLowerCase();
					// Prefix match on the lowercased string form. The prefix "Ca" becomes "ca" and
					// keeps an app shown as "Calendar" but not "My Calendar".
					if (valueText.startsWith(prefixString)) {
						newValues.add(value);
					}
				}

				results.values = newValues;
				results.count = newValues.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Runs on the UI thread. The worker list becomes the new filtered list, and an
				// empty result invalidates the view rather than just refreshing it.
				mWorkerList = (List<AppInfoObject>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

	public void setSelectAll() {

		// Marks only the rows currently shown; apps hidden by a filter or a switch keep their
		// flags.
		for (AppInfoObject appInfo : mWorkerList) {
			appInfo.isChecked = true;
		}
		isAllSelected = true;
	}

	public void setSelectNone() {
		for (AppInfoObject appInfo : mWorkerList) {
			appInfo.isChecked = false;
		}
		isAllSelected = false;
	}

	public boolean isAllSelected() {
		return isAllSelected;
	}
	
	public void sort() {
		// Reverses only the shown list. The master order stays the same, so a later switch or
		// filter restores the original direction.
		Collections.reverse(mWorkerList);
		notifyDataSetChanged();
	}
	
	public boolean isSystemPackage(ApplicationInfo applicationInfo) {
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }


	public List<AppInfoObject> getSelectedApps() {

		List<AppInfoObject> selectedItems = new ArrayList<AppInfoObject>();
		for (AppInfoObject appInfo : mWorkerList) {
			if (appInfo.isChecked) {
				selectedItems.add(appInfo);
			}
		}
		return selectedItems;
	}

	@Override
	public int getCount() {
		return mWorkerList.size();
	}

	@Override
	public void clear() {
		if (mWorkerList != null) {
			mWorkerList.clear();
		}
	}

	@Override
	public AppInfoObject getItem(int position) {
		AppInfoObject info = null;
		try {
			// A position outside the worker list is caught and yields null.
			info = mWorkerList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final AppInfoObject appInfoObject;
		if (convertView == null) {

			// A new row is inflated only when there is no view to recycle. Its child views are
			// looked up once and kept in the tag.
			convertView = mInflater.inflate(R.layout.list_apps, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.appName = (TextView) convertView.findViewById(R.id.appname);
			holder.appType = (TextView) convertView.findViewById(R.id.apptype);
			holder.appVersion = (TextView) convertView.findViewById(R.id.appversion);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		// Looked up on every call because the holder does not keep it.
		final RelativeLayout itemRowLayout = (RelativeLayout) convertView.findViewById(R.id.item_row_layout);
			
		try{
			appInfoObject = mWorkerList.get(position);
			if(appInfoObject !=null && appInfoObject.mApplicationInfo!=null){
				
				// The listener is replaced on each binding, so a recycled checkbox updates the
				// item now shown rather than the one it showed before.
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							appInfoObject.isChecked = true;
							 itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
						}else{
							itemRowLayout.setBackgroundResource(0);
							appInfoObject.isChecked = false;
						}
						
					}
				});
				
				// Recycled rows carry the old background and tick, so both are reset from the
				// stored flag every time, after the listener above is replaced.
				if(appInfoObject.isChecked){
					itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
					holder.checkBox.setChecked(true);
				}else{
					itemRowLayout.setBackgroundResource(0);
					holder.checkBox.setChecked(false);
				}
				
				try {
					
					// A default icon is set first, so a recycled row does not keep the previous
					// app's icon before displayImage is called.
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.apk));
					if(showVersion){
						// If the package can no longer be found this throws, and the catch below
						// then skips setting the name and type text for this row.
						PackageInfo pkgInfo = mPkgManager.getPackageInfo(
								appInfoObject.mApplicationInfo.packageName,
								PackageManager.GET_ACTIVITIES);
						holder.appVersion.setText(pkgInfo.versionName);
					}
					holder.appName.setText(appInfoObject.toString());
					if(isSystemPackage(appInfoObject.mApplicationInfo)){
						holder.appType.setText("System");
					}else{
						holder.appType.setText("Downloaded");
					}
					
					// The package name is stored on the icon view before the loader call, which
					// receives that view and the current imageWidth.
					holder.icon.setTag(appInfoObject.mApplicationInfo.packageName);
					appIconLoader.displayImage(appInfoObject,holder.icon,imageWidth);
					 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		
		
		return convertView;
	}

}
