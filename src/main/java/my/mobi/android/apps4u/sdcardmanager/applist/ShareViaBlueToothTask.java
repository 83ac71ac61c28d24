/*
 * Copies the APKs of the selected apps into a backup folder off the UI thread, then hands the
 * copies to Bluetooth sending. A progress dialog shown in onPreExecute stays up until
 * onPostExecute; a single copy is sent alone, and any other count is sent as a batch.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import files.FileItem;
import my.mobi.android.apps4u.sdcardmanager.ImageUtils;
import my.mobi.android.apps4u.sdcardmanager.fileutils.applist.AppInfoObject;

import org.apache.commons.io.FileUtils;

public class ShareViaBlueToothTask extends AsyncTask<Object, Void, List<File>> {

	private final Context mContext;
	private final ArrayList<AppInfoObject> mApps;
	private final String mAppsBackupPath;
	private ProgressDialog progressDialog;

	public ShareViaBlueToothTask(Context context, ArrayList<AppInfoObject> apps, String appsBackUpPath) {
		this.mContext = context;
		this.mApps = apps;
		this.mAppsBackupPath = appsBackUpPath;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(mContext, "Please Wait", "Sending Via Bluetooth");
	}

	@Override
	protected List<File> doInBackground(Object... params) {
		File appsBackupDir = new File(mAppsBackupPath);
		List<File> files = new ArrayList<File>();
		// Apps that are null, whose source path is not a file, or whose file name does not end in
		// .apk are skipped; a failed copy is also left out, so the result may hold fewer files
		// than there are selected apps.
		for (AppInfoObject appInfoObject : mApps) {
			if (appInfoObject != null) {
				File apkfile = new File(appInfoObject.mApplicationInfo.publicSourceDir);
				if (apkfile != null && apkfile.isFile() && apkfile.getName() != null && apkfile.getName().endsWith(".apk")) {
					File backupFile = saveApkInSdCard(appInfoObject.mApplicationInfo.packageName, appsBackupDir, apkfile);
					if (backupFile != null) {
						files.add(backupFile);
					}
				}
			}
		}
		return files;
	}

	/**
	 * An existing folder is used only if it is a writable directory; a missing one is made with
	 * mkdir, which creates just the last level. Returns null when neither holds.
	 */
	private File saveApkInSdCard(String pkgName, File appsBackupDir, File apkfile) {

		if (appsBackupDir.exists()) {
			if (appsBackupDir.isDirectory() && appsBackupDir.canWrite()) {
				return saveAPK(pkgName, appsBackupDir, apkfile);
			}
		} else {
			boolean isCreated = appsBackupDir.mkdir();
			if (isCreated) {
				return saveAPK(pkgName, appsBackupDir, apkfile);
			}
		}
		return null;
	}

	private File saveAPK(String pkgName, File appsBackupDir, File apkfile) {

		File file = null;
		try {
			// APKs are saved under the package name, e.g. "com.example.apk", so several with
			// the same file name (base.apk, pkg.apk) do not overwrite each other.
			if (pkgName != null && pkgName.length() > 0) {
				file = new File(appsBackupDir, pkgName + ".apk");
				FileUtils.copyFile(apkfile, file, false);
			} else {
				// Without a package name the APK keeps its own file name, and the returned path is
				// rebuilt to point at that copy.
				FileUtils.copyFileToDirectory(apkfile, appsBackupDir, false);
				file = new File(appsBackupDir.getAbsolutePath() + "/" + apkfile.getName());
			}
		} catch (Exception e) {
			// Any copy error is logged and becomes null, so the caller skips this app.
			e.printStackTrace();
			file = null;
		}
		return file;
	}

	@Override
	protected void onPostExecute(List<File> backupFiles) {
		if (backupFiles != null) {
			// An empty result also takes the batch branch, with no items.
			if (backupFiles.size() == 1) {
				File backupFile = backupFiles.get(0);
				if (backupFile != null) {
					ImageUtils.sendUsingBluetooth(mContext, backupFile, "application/*");
				}
			} else {
				List<FileItem> items = new ArrayList<FileItem>();
				for (File file : backupFiles) {
					items.add(new FileItem(file, false));
				}
				ImageUtils.sendUsingBluetoothMultiple(mContext, items, "image/*");
			}
		}
		// Dismissal comes after sending has started, and any error from it is only logged.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
