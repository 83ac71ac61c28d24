/*
 * Wraps an ApplicationInfo together with the scan mode it was listed under and a mutable selected
 * flag that list rows toggle. equals and hashCode both cover the flag, the wrapped info and the
 * scan mode, so the hash of an instance changes when its selection changes. LoadRequest equality
 * relies on this: a request queued before a checkbox change no longer matches one made after it.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.filebrowser2.ScanMode;

public class AppInfo {
    /**
     * Written by the adapter's row checkbox listener and by its selectAll and deselectAll methods.
     */
    public boolean selected = false;
    final ApplicationInfo applicationInfo;

    private final ScanMode scanMode;

    AppInfo(ApplicationInfo appInfo, ScanMode scanMode) {
        this.applicationInfo = appInfo;
        this.scanMode = scanMode;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (getClass() != object.getClass()) {
            return false;
        }
        AppInfo other = (AppInfo) object;
        if (selected != other.selected) {
            return false;
        }

        if (applicationInfo == null) {
            if (other.applicationInfo != null) {
                return false;
            }
        } else if (!applicationInfo.equals(other.applicationInfo)) {
            return false;
        }

        if (scanMode != other.scanMode) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        // 1231 and 1237 stand for true and false. The next step adds a fixed 1231 that depends on
        // no field.
        result = prime * result + ((selected) ? 1231 : 1237);
        result = prime * result + 1231;
        result = prime * result + ((applicationInfo == null) ? 0 : applicationInfo.hashCode());
        result = prime * result + ((scanMode == null) ? 0 : scanMode.hashCode());

        return result;
    }

    String getLabel(PackageManager pm) {
        // loadLabel asks the package manager for the label the user sees, and toString turns the
        // returned CharSequence into a String for comparing and display.
        return applicationInfo.loadLabel(pm).toString();
    }

    /**
     * Tests the argument it is given, not the wrapped info; a set FLAG_SYSTEM bit makes the result
     * true.
     */
    boolean isSystemApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
