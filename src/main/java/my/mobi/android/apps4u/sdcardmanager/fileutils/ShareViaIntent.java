/*
 * Runs as an AsyncTask. onPreExecute shows a progress dialog on the calling thread, doInBackground
 * copies each app's apk into the backup folder and collects the copies, and onPostExecute shares
 * them in one ACTION_SEND_MULTIPLE intent and then dismisses the dialog. The list passed from the
 * background step to the UI step may hold nulls for apks that could not be copied, and these are
 * dropped before sharing. The MIME type given to the constructor is set on the share intent.
 */
package my.mobi.android.apps4u.sdcardmanager.fileutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.fileutils.applist.AppInfoObject;

import org.apache.commons.io.FileUtils;

/**
 * This Async copies the apk files of the given apps into the backup folder
 * and shares the copies via other installed apps.
 * Each apk is copied under the package name of the app.
 */
public class ShareViaIntent extends AsyncTask<Object, Void, List<File>> {

    private final ArrayList<AppInfoObject> mApps;
    private final Context mContext;
    private final String mAppsBackupPath;
    private ProgressDialog progressDialog;
    /**
     * The constructor always replaces this default with the caller's type.
     */
    private String type="image/*";


    public ShareViaIntent(Context context, ArrayList<AppInfoObject> apps, String appsBackUpPath,String type) {
        this.mContext = context;
        this.mApps = apps;
        this.mAppsBackupPath = appsBackUpPath;
        this.type=type;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(mContext, "Please Wait", "Sending Via Other Installed Apps");
    }

    @Override
    protected List<File> doInBackground(Object... params) {
        final File appsBackupDir = new File(mAppsBackupPath);
        final List<File> files=new ArrayList<>();
        for (AppInfoObject appInfoObject : mApps) {
            // Null entries are skipped, and so are apps whose publicSourceDir is not an existing
            // file ending in .apk; neither adds anything to the list.
            if (appInfoObject != null) {
                final File apkfile = new File(appInfoObject.mApplicationInfo.publicSourceDir);
                if (apkfile != null && apkfile.isFile()
                        && apkfile.getName() != null && apkfile.getName().endsWith(".apk")) {
                    // A null is added when the folder cannot be used or the copy fails.
                    files.add(saveApkInSdCard(appInfoObject.mApplicationInfo.packageName, appsBackupDir, apkfile));
                }
            }
        }
        return files;
    }




    /**
     * The folder is checked once per apk. mkdir creates only the last path element, and an
     * existing path that is not a writable folder yields null.
     */
    private File saveApkInSdCard(String pkgName, File appsBackupDir, File apkfile) {
        if (appsBackupDir.exists()) {
            if (appsBackupDir.isDirectory() && appsBackupDir.canWrite()) {
               return  saveAPK(pkgName, appsBackupDir, apkfile);
            }
        } else {
            final boolean isCreated = appsBackupDir.mkdir();
            if (isCreated) {
                return saveAPK(pkgName, appsBackupDir, apkfile);
            }
        }
        return null;
    }

    private File saveAPK(String pkgName, File appsBackupDir, File apkfile) {
        File file;
        try {
            // An apk is saved as <package>.apk so that apps whose apks share a file name
            // (base.apk, pkg.apk) do not overwrite each other. Without a package name it keeps
            // its own name.
            if (pkgName != null && pkgName.length() > 0) {
                file=new File(appsBackupDir, pkgName + ".apk");
                FileUtils.copyFile(apkfile,file, false);
            } else {
                FileUtils.copyFileToDirectory(apkfile, appsBackupDir, false);
                // copyFileToDirectory keeps the source name, so the copy's path is rebuilt from
                // it; for example, base.apk is returned as <backup folder>/base.apk.
                file=new File(appsBackupDir.getAbsolutePath()+"/"+apkfile.getName());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            file=null;
        }
        return file;
    }

    @Override
    protected void onPostExecute(List<File> backupFiles) {
        // A null or empty result shares nothing, but the dialog is still dismissed.
        if(backupFiles!=null && backupFiles.size()>0)
            shareAPK(backupFiles);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }catch (Throwable thr){
            thr.printStackTrace();
        }
    }

    private void shareAPK(List<File> files) {
        final ArrayList<Uri> uris = new ArrayList<>();
        for (File file:files) {
            if(file!=null)
                uris.add(my.mobi.android.apps4u.sdcardmanager.FileUtils.getFileUri(mContext, file));
        }
        if(uris.size()>0) {
            final Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // NEW_TASK lets startActivity work when mContext is not an Activity. The read grant
            // lets the receiving app open the shared URIs.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType(type);
            share.putExtra(Intent.EXTRA_SUBJECT, "Apk Files");
            share.putExtra(Intent.EXTRA_TEXT, "Find Apk Files in the Attachments");
            try {
                // If no installed app handles the intent, the thrown error is logged instead of
                // reaching the caller.
                mContext.startActivity(share);
            }catch (Throwable thr){
                thr.printStackTrace();
            }
        }
    }


}
