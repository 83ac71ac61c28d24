/*
 * Holds the icon, name, type, version and checkbox views of one app list row for reuse.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView icon;
	TextView appName;
	TextView appType;
	CheckBox checkBox;
	TextView appVersion;
}
