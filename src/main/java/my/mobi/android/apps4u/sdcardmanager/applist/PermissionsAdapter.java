/*
 * Lists the permission groups that an app's requested permissions belong to, each with its
 * description. The constructor resolves each requested permission to its group and fills a map
 * from group title to description; getCount, getItem and getView then only read that map. An
 * unknown package, or an app that requests no permissions, leaves the list empty. Rows show the
 * title and description through a ViewHolder kept on each recycled view.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import my.mobi.android.apps4u.sdcardmanager.R;

class PermissionsAdapter extends BaseAdapter {
	
	// Short display labels for well-known permission groups
	private static final Map<String, String> GROUP_LABELS = new HashMap<String, String>();
	
	static {
		GROUP_LABELS.put("android.permission-group.LOCATION", "LOCATION");
		GROUP_LABELS.put("android.permission-group.STORAGE", "STORAGE");
		GROUP_LABELS.put("android.permission-group.CALENDAR", "CALENDAR");
		GROUP_LABELS.put("android.permission-group.CAMERA", "CAMERA");
		GROUP_LABELS.put("android.permission-group.CONTACTS", "CONTACTS");
		GROUP_LABELS.put("android.permission-group.PHONE", "PHONE");
		GROUP_LABELS.put("android.permission-group.SMS", "SMS");
		GROUP_LABELS.put("android.permission-group.STORAGE", "STORAGE");
		GROUP_LABELS.put("android.permission-group.MICROPHONE", "MICROPHONE");
	}
	
	/**
	 * Keyed by group title, so several permissions in one group give a single row; the HashMap's
	 * iteration order decides the row order.
	 */
	private final Map<String, String> groupDescriptions = new HashMap<String, String>();
	private LayoutInflater inflater;
	
	public PermissionsAdapter(Context context, PackageManager pm, String packageName) {
		
		inflater = LayoutInflater.from(context);
		
		PackageInfo packageInfo = null;
		
		try {
			// GET_PERMISSIONS is needed for requestedPermissions to be filled in.
			packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		if( packageInfo == null ) {
			return;
		}
		
		if( packageInfo.requestedPermissions == null || packageInfo.requestedPermissions.length <= 0 ) {
			return;
		}
		
		
	
		for (String permName : packageInfo.requestedPermissions) {
			// A permission or group the system does not know throws NameNotFoundException; it is
			// logged and that permission is skipped.
			try {
				PermissionInfo info = pm.getPermissionInfo(permName, PackageManager.GET_META_DATA);
				if( info == null ) {
					continue;
				}
				
				String groupName = info.group;
				
				// Permissions without a group are left out of the list.
				if( groupName == null ) {
					continue;
				}
				
				PermissionGroupInfo groupInfo = pm.getPermissionGroupInfo(groupName, PackageManager.GET_META_DATA);
				
				if( groupInfo == null ) {
					continue;
				}
				
				// Groups in GROUP_LABELS get the short title. Any other group is titled by its
				// full name. A group without a description gets an empty one.
				if( GROUP_LABELS.containsKey(groupInfo.name)) {
					groupDescriptions.put(GROUP_LABELS.get(groupInfo.name), Objects.toString(groupInfo.loadDescription(pm), ""));
				} else {
					groupDescriptions.put(groupInfo.name, Objects.toString(groupInfo.loadDescription(pm), ""));
				}
				
								
			} catch(PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public int getCount() {
		return groupDescriptions.size();
	}

	@Override
	public Object getItem(int position) {
		Object entry = null;
		try {
		
			@SuppressWarnings("unchecked")
			Map.Entry<String,String>[] objectArray = new Map.Entry[groupDescriptions.size()];
			
			groupDescriptions.entrySet().toArray(objectArray);
			
			List<Map.Entry<String, String>> items = Arrays.asList(objectArray);
			
			// An out-of-range position gives null instead of throwing.
			entry = items.get(position);
			
		} catch( IndexOutOfBoundsException ex ) {
			ex.printStackTrace();
		}
		
		return entry;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		
		// Views are inflated and looked up only for a new row; a recycled row brings its holder in
		// the tag.
		if( convertView == null ) {
			convertView = inflater.inflate(R.layout.permission_item, parent, false);
			
			holder = new ViewHolder();
			
			holder.titleView = (TextView)convertView.findViewById(R.id.permission_group);
			holder.descriptionView = (TextView)convertView.findViewById(R.id.permission_group_desc);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Same entry order as getItem, so a row's position matches the item it shows.
		Map.Entry<String,String>[] objectArray = new Map.Entry[groupDescriptions.size()];
		
		groupDescriptions.entrySet().toArray(objectArray);
		
		List<Map.Entry<String, String>> items = Arrays.asList(objectArray);
		
		Map.Entry<String, String> entry = items.get(position);
		
		holder.titleView.setText(entry.getKey());
		holder.descriptionView.setText(entry.getValue());
		
		return convertView;
	}
	
	/**
	 * Holds the two text views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView titleView;
		TextView descriptionView;
	}
	
}
