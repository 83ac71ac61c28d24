package my.mobi.android.apps4u.sdcardmanager.applist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import files.FileOps;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Copies the APK of each given app into backupDir off the main thread.
 */
class BackupTask extends AsyncTask<Object, Void, BackupResult> {

	
	/**
	 * Held weakly so a running backup does not keep the activity alive.
	 */
	private final WeakReference<Context> contextRef;
	private final String backupDir;
	private final ArrayList<AppInfo> apps;
	private ProgressDialog progressDialog;

	BackupTask(Context context, ArrayList<AppInfo> apps, String backupDir) {
		this.contextRef = new WeakReference<Context>(context);
		this.apps = apps;
		this.backupDir = backupDir;
	}

	private BackupResult copyApkFile(String pkgName, File backupFolder, File apkPath) {
		
		try {
			// Each APK is saved as "<package>.apk", e.g. "com.example.app.apk", so that apps whose
			// files share a name (base.apk, pkg.apk) do not overwrite each other. Without a package
			// name the APK keeps its own file name. A failed copy gives COPY_FAILED.
			if (pkgName != null && pkgName.length() > 0) {
				
				
				File destApkPath = new File(backupFolder, pkgName + ".apk");
				
				FileOps.copyFile(apkPath, destApkPath, false);
			} else {
				FileOps.copyFileToDirectory(apkPath, backupFolder, false);
			}
		} catch (Exception  e) {
			e.printStackTrace();
			return BackupResult.COPY_FAILED;
		}
		return BackupResult.SUCCESSFUL;
	}

	private BackupResult backupToDir(String pkgName, File backupFolder, File apkPath) {

		BackupResult resuslt = BackupResult.SUCCESSFUL;

		// If the path exists but is not a directory, nothing is copied and BACUP_DIR_NOT_CREATED
		// is returned.
		if (backupFolder.exists()) {
			if (backupFolder.isDirectory()) {

				if (backupFolder.canWrite()) {
					resuslt = copyApkFile(pkgName, backupFolder, apkPath);
				} else {
					resuslt = BackupResult.PERM_DENIED;

				}
			} else {
				resuslt = BackupResult.BACUP_DIR_NOT_CREATED;
			}

		} else {
			// mkdir creates only the last level, so the storage root must already exist.
			boolean dirCreated = backupFolder.mkdir();

			if (dirCreated) {
				resuslt = copyApkFile(pkgName, backupFolder, apkPath);
			} else {
				resuslt = BackupResult.BACUP_DIR_NOT_CREATED;
			}

		}
		return resuslt;
	}
	
	
	@Override
	protected BackupResult doInBackground(Object... params) {

		BackupResult reslt = BackupResult.SUCCESSFUL;
		
		File backupFolder = new File(backupDir);

		for (AppInfo app : apps) {
			if (app != null) {
				File apkPath = new File(app.applicationInfo.publicSourceDir);
				if (apkPath.isFile() && apkPath.getName() != null
						&& apkPath.getName().endsWith(".apk")) {
					// A failure is kept, so a later app's success does not hide it; the last
					// failure is reported.
					BackupResult appResult = backupToDir(app.applicationInfo.packageName,
							backupFolder, apkPath);
					if (appResult != BackupResult.SUCCESSFUL) {
						reslt = appResult;
					}
				}
			}
		}
		return reslt;
	}

	@Override
	protected void onPostExecute(BackupResult result) {
		if (contextRef != null) {
			Context context = contextRef.get();
			if (context == null || isCancelled()) {
				return;
			}
			Toast.makeText(context, result.message, Toast.LENGTH_LONG).show();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		
	}

	@Override
	protected void onPreExecute() {
		Context context = contextRef.get();
		if (context != null) {
			progressDialog = ProgressDialog.show(context, "Please Wait",
					"Application Backup");
		}

	}

}
