/*
 * Lists the permission groups an installed package requests, one row per group showing the group's
 * label and description. The constructor does all the work once: it asks the package manager for
 * the package's requested permissions, looks up each permission's group and fills mPermissions,
 * keyed by label. The list methods only read that map, which nothing changes afterwards, so its
 * iteration order gives a stable row order.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import my.mobi.android.apps4u.sdcardmanager.R;

class PermissionsAdaptor extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private PackageManager mPkgManager;

	private Map<String, String> mPermissions = new HashMap<String, String>();
	/**
	 * Maps framework group names to the labels shown; which groups are included depends on the
	 * device's API level, checked once when the class loads. Groups not listed here keep their
	 * framework name as their label.
	 */
	private static final Map<String, String> permissionGroupMap = new HashMap<String, String>();

	static {
		// common for all device
		permissionGroupMap.put("android.permission-group.LOCATION", "LOCATION");
		permissionGroupMap.put("android.permission-group.STORAGE", "STORAGE");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// M and above
			permissionGroupMap.put("android.permission-group.CALENDAR", "CALENDAR");
			permissionGroupMap.put("android.permission-group.CAMERA", "CAMERA");
			permissionGroupMap.put("android.permission-group.MICROPHONE", "MICROPHONE");

		} else {
			// L and below
			permissionGroupMap.put("android.permission-group.ACCOUNTS", "ACCOUNTS");
			permissionGroupMap.put("android.permission-group.COST_MONEY", "COST MONEY");
			permissionGroupMap.put("android.permission-group.DEVELOPMENT_TOOLS", "DEVELOPMENT TOOLS");
			permissionGroupMap.put("android.permission-group.HARDWARE_CONTROLS", "HARDWARE CONTROLS");
			permissionGroupMap.put("android.permission-group.MESSAGES", "MESSAGES");
			permissionGroupMap.put("android.permission-group.NETWORK", "NETWORK");
			permissionGroupMap.put("android.permission-group.PERSONAL_INFO", "PERSONAL INFO");
			permissionGroupMap.put("android.permission-group.PHONE_CALLS", "PHONE_CALLS");
			permissionGroupMap.put("android.permission-group.SYSTEM_TOOLS", "SYSTEM TOOLS");

		}

	}

	/**
	 * A failure to read the package at all leaves the list empty; a permission whose lookup throws
	 * NameNotFoundException is skipped while the rest are still read.
	 */
	public PermissionsAdaptor(Context context, PackageManager pkgmanager,
			String packageName) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mPkgManager = pkgmanager;

		PackageInfo packageInfo = null;
		try {
			packageInfo = mPkgManager.getPackageInfo(packageName,
					PackageManager.GET_PERMISSIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			String[] permissions = packageInfo.requestedPermissions;
			if (permissions != null && permissions.length > 0) {
				for (String permission : permissions) {
					try {
						PermissionInfo permissionInfo = mPkgManager
								.getPermissionInfo(permission,
										PackageManager.GET_META_DATA);
						// Permissions with no group are left out, so a package requesting only
						// such permissions shows no rows.
						if (permissionInfo != null && permissionInfo.group != null) {
							PermissionGroupInfo permissionGroupInfo = mPkgManager
									.getPermissionGroupInfo(
											permissionInfo.group,
											PackageManager.GET_META_DATA);
							if (permissionGroupInfo != null) {
								// known groups are shown under a readable name; a group without a
								// description gets an empty one
								if (permissionGroupMap
										.containsKey(permissionGroupInfo.name)) {
									// Several permissions in one group collapse into one row: for
									// example, two storage permissions are both put under
									// "STORAGE", and the second overwrites the first with the same
									// description.
									mPermissions
											.put(
													permissionGroupMap
															.get(permissionGroupInfo.name),
													Objects.toString(permissionGroupInfo
															.loadDescription(
																	mPkgManager), ""));
								} else {
									mPermissions
											.put(
													permissionGroupInfo.name,
													Objects.toString(permissionGroupInfo
															.loadDescription(
																	mPkgManager), ""));

								}
							}
						}
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mPermissions.size();
	}

	@Override
	public Object getItem(int position) {
		// Copies the entries into an array on every call and indexes it, so rows follow HashMap
		// order, not alphabetical order. A position outside 0 to count minus 1 is logged and
		// yields null.
		Object listItem = null;
		try {
			@SuppressWarnings("unchecked")
			Entry<String, String>[] array = new Entry[mPermissions.size()];
			mPermissions.entrySet().toArray(array);
			List<Entry<String, String>> asList = Arrays.asList(array);
			listItem = asList.get(position);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return listItem;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a new row only when no recycled one is given, caching its two text views in the
		// tag so later reuse skips the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.permission_item, null);
			holder = new ViewHolder();
			holder.permissionGroup = (TextView) convertView
					.findViewById(R.id.permission_group);
			holder.permissionDesc = (TextView) convertView
					.findViewById(R.id.permission_group_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rebuilds the same entry array as getItem, so position n shows the entry that getItem(n)
		// returns; unlike getItem, an out-of-range position throws here.
		@SuppressWarnings("unchecked")
		Entry<String, String>[] array = new Entry[mPermissions.size()];
		mPermissions.entrySet().toArray(array);

		List<Entry<String, String>> asList = Arrays.asList(array);
		Entry<String, String> listItem = asList.get(position);

		holder.permissionGroup.setText(listItem.getKey());
		holder.permissionDesc.setText(listItem.getValue());

		return convertView;
	}

	/**
	 * Row view cache private to this adapter, separate from the package-level class of the same
	 * name.
	 */
	static class ViewHolder {
		TextView permissionGroup;
		TextView permissionDesc;
	}
}
