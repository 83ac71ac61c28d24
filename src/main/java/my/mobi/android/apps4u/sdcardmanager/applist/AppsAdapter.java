/*
 * Backs the installed-apps list. The constructor sorts the given ApplicationInfo list by display
 * name, optionally reverses it, and wraps each entry in an AppInfo held in two lists: items, which
 * is what the rows show, and allItems, the full set. getCount, getItem and getView read only
 * items. Label-prefix filtering, showUserApps, showSystemApps and restoreAll rebuild items from
 * allItems. Only the filter and reverseOrder notify the list; after the other methods the caller
 * must call notifyDataSetChanged.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import app.filebrowser2.ScanMode;
import my.mobi.android.apps4u.sdcardmanager.R;

class AppsAdapter extends ArrayAdapter<AppInfo> {

    private final Context context;
    private final LayoutInflater inflater;
    private final PackageManager packageManager;

    /**
     * Records the last bulk action: selectAll sets it and deselectAll clears it.
     */
    boolean allChecked = false;

    private final ImageLoader imageLoader;

    /**
     * Guards the copying and replacing of allItems in performFiltering, which runs on the filter's
     * worker thread.
     */
    private final Object lock = new Object();

    private List<AppInfo> items = new ArrayList<>();
    private List<AppInfo> allItems = new ArrayList<>();

    AppsAdapter(Context context, PackageManager pm, List<ApplicationInfo> objects, ScanMode scanMode, boolean reverse,
        ImageLoader imageLoader) {

        super(context, 0);

        this.context = context;
        inflater = LayoutInflater.from(context);
        packageManager = pm;

        this.imageLoader = imageLoader;

        // Sorts the caller's list in place, using labels loaded through the package manager.
        Collections.sort(objects, new ApplicationInfo.DisplayNameComparator(packageManager));

        if (reverse) {
            Collections.reverse(objects);
        }

        // Both lists hold the same AppInfo objects, so a selection flag set through items is also
        // seen in allItems.
        for (ApplicationInfo object : objects) {
            AppInfo appInfo = new AppInfo(object, scanMode);
            items.add(appInfo);
            allItems.add(appInfo);
        }

        // Also fills the ArrayAdapter's own storage, but the overridden getCount and getItem read
        // items, so that copy is not what the list shows.
        addAll(items);
    }

    @Override
    public void clear() {

        // Only items is emptied. allItems keeps the full set, so restoreAll can bring it back.
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public AppInfo getItem(int position) {

        // A position outside items prints the stack trace and yields null instead of throwing.
        try {
            return items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public long getItemId(int position) {

        // The id is the position, so it changes whenever filtering or reversing reorders items.
        return position;
    }

    public List<AppInfo> getSelectedItems() {
        List<AppInfo> selectedItems = new ArrayList<>();

        // Only apps in the current items are checked, so a selected app hidden by the filter is
        // not returned.
        for (AppInfo item : items) {
            if (item.selected) {
                selectedItems.add(item);
            }
        }

        return selectedItems;
    }

    private boolean isSystemApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;
        final AppInfo appInfo;

        // A new row stores its holder in the view tag, and a recycled row takes it back from
        // there.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_apps, parent, false);

            holder = new ItemViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.appname);
            holder.subtitle = (TextView) convertView.findViewById(R.id.apptype);
            holder.version = (TextView) convertView.findViewById(R.id.appversion);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Looked up on every bind because the holder does not keep the row layout.
        final RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.item_row_layout);

        try {
            appInfo = items.get(position);

            if (appInfo != null && appInfo.applicationInfo != null) {
                // The listener is replaced before setChecked runs below. That way, restoring a
                // recycled row's checkbox writes to this row's AppInfo, not to the app the view
                // showed before.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (isChecked) {
                                appInfo.selected = true;
                                layout.setBackgroundResource(R.color.color_list_item_selected);
                            } else {
                                layout.setBackgroundResource(0);
                                appInfo.selected = false;
                            }
                        }
                    });

                if (appInfo.selected) {
                    layout.setBackgroundResource(R.color.color_list_item_selected);
                    holder.checkBox.setChecked(true);
                } else {
                    layout.setBackgroundResource(0);
                    holder.checkBox.setChecked(false);
                }

                try {
                    // The generic apk bitmap goes in first, so a recycled row does not keep the
                    // previous app's icon while this one loads.
                    Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.apk);
                    holder.icon.setImageBitmap(b);

                    // If the package is gone, the exception skips the rest of the binding, and the
                    // row keeps the placeholder and the texts of its previous use.
                    PackageInfo packageInfo = packageManager.getPackageInfo(appInfo.applicationInfo.packageName,
                            PackageManager.GET_ACTIVITIES);

                    holder.version.setText(packageInfo.versionName);

                    holder.title.setText(appInfo.getLabel(packageManager));

                    if (isSystemApp(appInfo.applicationInfo)) {
                        holder.subtitle.setText("System");
                    } else {
                        holder.subtitle.setText("Downloaded");
                    }

                    // The loader thread compares this tag with the package name before posting a
                    // bitmap, so a row rebound to another app ignores a late result.
                    holder.icon.setTag(appInfo.applicationInfo.packageName);
                    // 48 becomes the request's size field and is part of its equality.
                    imageLoader.displayIcon(appInfo, holder.icon, 48, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public void restoreAll() {
        // When allItems is empty, items is left unchanged.
        if (allItems.size() > 0) {
            items.clear();
            items.addAll(allItems);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // From here on, items is the filter's new list, so later clear, selection and show
                // calls act on the filtered set, while allItems still holds every app.
                items = (List<AppInfo>) results.values;

                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // No match invalidates the list instead of just refreshing it.
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                // Matching is case-insensitive and checks only the start of the label. For
                // example, "ca" matches "Calculator" and "camera" but not "My Camera".
                String prefixLowerCase = constraint.toString().toLowerCase();

                if (allItems == null) {
                    synchronized (lock) {
                        allItems = new ArrayList<>(items);
                    }
                }

                List<AppInfo> copy;

                // The copy is taken under the lock so the loop never walks a list while it is
                // being replaced.
                synchronized (lock) {
                    copy = new ArrayList<>(allItems);
                }

                final int sz = copy.size();
                final List<AppInfo> newResultValues = new ArrayList<>();

                for (int i = 0; i < sz; i++) {
                    final AppInfo value = copy.get(i);

                    // Every filter pass loads each app's label through the package manager again.
                    final String valueText = value.getLabel(packageManager).toLowerCase();

                    if (valueText.startsWith(prefixLowerCase)) {
                        newResultValues.add(value);
                    }
                }

                result.values = newResultValues;
                result.count = newResultValues.size();

                return result;
            }
        };
    }

    public void selectAll() {

        // Only apps in the current items are flagged, and the adapter is not notified, so the
        // checkboxes redraw only after the caller refreshes the list.
        for (AppInfo appInfo : items) {
            appInfo.selected = true;
        }

        allChecked = true;
    }

    public void deselectAll() {

        for (AppInfo appInfo : items) {
            appInfo.selected = false;
        }

        allChecked = false;
    }

    public void showUserApps() {

        // Rebuilds items from the full set with only the apps lacking FLAG_SYSTEM; like
        // showSystemApps, it leaves notifying to the caller.
        if (allItems.size() > 0) {
            items.clear();

            for (AppInfo info : allItems) {
                if (!isSystemApp(info.applicationInfo)) {
                    items.add(info);
                }
            }
        }
    }

    public void showSystemApps() {

        if (allItems.size() > 0) {
            items.clear();

            for (AppInfo info : allItems) {
                if (isSystemApp(info.applicationInfo)) {
                    items.add(info);
                }
            }
        }
    }

    /**
     * Only the shown list is reversed. allItems keeps the constructor's order, so restoreAll or a
     * new filter brings that order back.
     */
    public void reverseOrder() {

        Collections.reverse(items);
        notifyDataSetChanged();
    }
}
