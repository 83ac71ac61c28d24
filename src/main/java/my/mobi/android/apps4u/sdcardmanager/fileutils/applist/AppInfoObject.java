/*
 * Holds one installed app's ApplicationInfo and ScanMode, both fixed at construction, plus the
 * mutable isChecked and isVisible flags. Equality and hashing cover all four fields, so two
 * wrappers match only while their flags also match. toString gives the app's label through the
 * stored PackageManager.
 */
package my.mobi.android.apps4u.sdcardmanager.fileutils.applist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.filebrowser2.ScanMode;

/**
 * Wraps an installed app together with its ScanMode value and the checked and visible flags
 * used by the list.
 */
public class AppInfoObject {
    public final ApplicationInfo mApplicationInfo;
    public boolean isChecked = false;
    public final ScanMode mShowAppEnum;
    public boolean isVisible=true;
    private PackageManager packageManager;

    public AppInfoObject(ApplicationInfo applicationInfo, ScanMode showAppEnum,PackageManager pm) {
        this.mApplicationInfo = applicationInfo;
        this.mShowAppEnum = showAppEnum;
        this.packageManager=pm;
    }

    /**
     * Tests the ApplicationInfo passed in, not this object's own, for the FLAG_SYSTEM bit.
     */
    public boolean isSystemPackage(ApplicationInfo applicationInfo) {
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (isChecked ? 1231 : 1237);
        result = prime * result + (isVisible ? 1231 : 1237);
        result = prime * result + ((mApplicationInfo == null) ? 0 : mApplicationInfo.hashCode());
        result = prime * result + ((mShowAppEnum != null) ? mShowAppEnum.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AppInfoObject other = (AppInfoObject) obj;
        if (isChecked != other.isChecked)
            return false;
        if (isVisible != other.isVisible)
            return false;
        if (mApplicationInfo == null) {
            if (other.mApplicationInfo != null)
                return false;
        } else if (!mApplicationInfo.equals(other.mApplicationInfo))
            return false;
        // Enum constants are singletons, so comparing by identity is enough here.
        if (mShowAppEnum != other.mShowAppEnum)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // The label is loaded on each call rather than stored.
        return mApplicationInfo.loadLabel(packageManager).toString();
    }
}
