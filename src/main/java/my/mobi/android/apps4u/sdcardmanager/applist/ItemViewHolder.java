/*
 * Holds the title, subtitle, icon, version and checkbox views of one app list row.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    TextView title;
    TextView subtitle;
    ImageView icon;
    TextView version;
    CheckBox checkBox;
}
