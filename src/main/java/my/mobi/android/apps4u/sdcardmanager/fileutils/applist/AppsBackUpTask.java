package my.mobi.android.apps4u.sdcardmanager.fileutils.applist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * This Async backs up apk files in the backup folder
 * each apk is backed up under the package name of the app
 */
public class AppsBackUpTask extends AsyncTask<Object, Void, AppsBackUpErrCodes> {

    private final ArrayList<AppInfoObject> mApps;
    private final Context mContext;
    private final String mAppsBackupPath;
    private ProgressDialog progressDialog;

    public AppsBackUpTask(Context context, ArrayList<AppInfoObject> apps, String appsBackUpPath) {
        this.mContext = context;
        this.mApps = apps;
        this.mAppsBackupPath = appsBackUpPath;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(mContext, "Please Wait", "Application Backup");
    }

    /**
     * The result is the code from the last apk that failed, or SUCCESSFUL when none failed or no
     * app yields a usable .apk file.
     */
    @Override
    protected AppsBackUpErrCodes doInBackground(Object... params) {
        AppsBackUpErrCodes returnCode = AppsBackUpErrCodes.SUCCESSFUL;
        final File appsBackupDir = new File(mAppsBackupPath);
        for (AppInfoObject appInfoObject : mApps) {
            if (appInfoObject != null) {
                final File apkfile = new File(appInfoObject.mApplicationInfo.publicSourceDir);
                if (apkfile != null && apkfile.isFile()
                        && apkfile.getName() != null && apkfile.getName().endsWith(".apk")) {
                    final AppsBackUpErrCodes appCode = saveApkInSdCard(appInfoObject.mApplicationInfo.packageName, appsBackupDir, apkfile);
                    if (appCode != AppsBackUpErrCodes.SUCCESSFUL) {
                        returnCode = appCode;
                    }
                }
            }
        }
        return returnCode;
    }

    /**
     * The folder is checked once per apk. mkdir creates only the last path element. An existing
     * folder that is not writable gives PERM_DENIED; an existing path that is not a folder gives
     * BACUP_DIR_NOT_CREATED.
     */
    private AppsBackUpErrCodes saveApkInSdCard(String pkgName, File appsBackupDir, File apkfile) {
        AppsBackUpErrCodes returnCode = AppsBackUpErrCodes.SUCCESSFUL;
        if (appsBackupDir.exists()) {
            if (appsBackupDir.isDirectory()) {
                if (appsBackupDir.canWrite()) {
                    returnCode = saveAPK(pkgName, appsBackupDir, apkfile);
                } else {
                    returnCode = AppsBackUpErrCodes.PERM_DENIED;
                }
            } else {
                returnCode = AppsBackUpErrCodes.BACUP_DIR_NOT_CREATED;
            }
        } else {
            final boolean isCreated = appsBackupDir.mkdir();
            if (isCreated) {
                returnCode = saveAPK(pkgName, appsBackupDir, apkfile);
            } else {
                returnCode = AppsBackUpErrCodes.BACUP_DIR_NOT_CREATED;
            }
        }
        return returnCode;
    }

    /**
     * An apk is stored as <package>.apk so that apps whose apks share a file name (base.apk,
     * pkg.apk) do not overwrite each other. A copy error is logged and gives COPY_FAILED.
     */
    private AppsBackUpErrCodes saveAPK(String pkgName, File appsBackupDir, File apkfile) {
        try {
            if (pkgName != null && pkgName.length() > 0) {
                final File backupFile = new File(appsBackupDir, pkgName + ".apk");
                FileUtils.copyFile(apkfile, backupFile, false);
            } else {
                FileUtils.copyFileToDirectory(apkfile, appsBackupDir, false);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return AppsBackUpErrCodes.COPY_FAILED;
        }
        return AppsBackUpErrCodes.SUCCESSFUL;
    }

    @Override
    protected void onPostExecute(AppsBackUpErrCodes errorcodes) {
        // onPostExecute runs on the UI thread, so the toast and the dialog dismissal can happen
        // here.
        Toast.makeText(mContext, errorcodes.mMessage, Toast.LENGTH_LONG).show();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
