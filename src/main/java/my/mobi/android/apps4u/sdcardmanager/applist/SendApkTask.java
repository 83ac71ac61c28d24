/*
 * Copies the APK files of the chosen apps into one output folder on a background thread, then
 * offers the copies to other apps through a multi-file send intent. onPreExecute shows a progress
 * dialog. doInBackground copies each app's publicSourceDir file through copyToDir and copyApk.
 * onPostExecute turns the copies into file URIs, starts the send activity and dismisses the
 * dialog. The context is held only weakly, so each step that needs it checks that it is still
 * available.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;

import files.FileOps;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class SendApkTask extends AsyncTask<Object, Void, List<File>> {
    /**
     * Every use reads this reference again and skips that step's work if the context has already
     * been released.
     */
    private final WeakReference<Context> contextRef;
    private final ArrayList<AppInfo> apps;
    private final String outputDir;
    private final String mimeType;
    private ProgressDialog progressDialog;

    SendApkTask(final Context context, final ArrayList<AppInfo> apps, final String outputDir, final String mimeType) {
        super();
        contextRef = new WeakReference<Context>(context);
        this.apps = apps;
        this.outputDir = outputDir;
        this.mimeType = mimeType;
    }

    /**
     * Returns the copied file, or null when the copy throws, so the caller can record a failed app
     * as a null entry.
     */
    private File copyApk(final String packageName, final File destdir, final File src) {
        File destFile = null;
        try {
            // Copies are named after the package, e.g. com.example.app.apk, so that several apps
            // whose files share a name (base.apk, pkg.apk) do not overwrite each other in one
            // folder. Without a package name the file keeps its own name.
            if (packageName != null && packageName.length() > 0) {
                destFile = new File(destdir, packageName + ".apk");
                FileOps.copyFile(src, destFile, false);
            } else {
                FileOps.copyFileToDirectory(src, destdir, false);
                destFile = new File(destdir.getAbsolutePath() + "/" + src.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            destFile = null;
        }
        return destFile;
    }

    /**
     * Copies only into an existing writable directory or into one that mkdir can create. mkdir
     * makes just the last folder, so a missing parent folder gives null.
     */
    private File copyToDir(final String packageName, final File destDir, final File src) {
        if (destDir.exists()) {
            if (destDir.isDirectory() && destDir.canWrite()) {
                return copyApk(packageName, destDir, src);
            }
        } else {
            boolean isDirCreated = destDir.mkdir();
            if (isDirCreated) {
                return copyApk(packageName, destDir, src);
            }
        }
        return null;
    }

    /**
     * Builds one URI for each non-null copy. If none remain, for example because every copy
     * failed, no intent is sent.
     */
    private void sendFiles(final List<File> files) {
        final ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File f : files) {
            if (f != null) {
                Context context = contextRef.get();
                if (context != null) {
                    uris.add(FileUtils.getFileUri(context, f));
                }
            }

        }
        if (uris.size() > 0) {
            final Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // Grants the receiving app temporary read access to the listed URIs.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.setType(mimeType);
            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Apk Files");
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Find Apk Files in the Attachments");

            try {
                Context context = contextRef.get();
                if (context != null)
                    context.startActivity(sendIntent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only sources that are regular files ending in .apk are copied. Each such app adds one entry,
     * which is null if its copy failed, and the list keeps the order of the apps.
     */
    @Override
    protected List<File> doInBackground(final Object... params) {
        File destdir = new File(outputDir);
        File destFile = null;
        List<File> files = new ArrayList<File>();
        for (AppInfo ai : apps) {
            if (ai != null) {
                File src = new File(ai.applicationInfo.publicSourceDir);

                if (src.isFile()) {
                    String name = src.getName();
                    if (name.endsWith(".apk")) {
                        destFile = copyToDir(ai.applicationInfo.packageName, destdir, src);
                        files.add(destFile);
                    }
                }
            }

        }
        return files;
    }

    @Override
    protected void onPostExecute(final List<File> files) {
        // Sending happens before the dialog is dismissed. A list holding only nulls still reaches
        // sendFiles, which then sends nothing.
        if (files != null && files.size() > 0) {
            sendFiles(files);
        }
        // Any error raised while dismissing is caught and printed, so it cannot escape
        // onPostExecute.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        Context context = contextRef.get();
        // With no live context no dialog is shown and progressDialog stays null, which
        // onPostExecute checks for.
        if (context != null) {
            progressDialog = ProgressDialog.show(context, "Please Wait", "Sending Via Other Installed Apps");
        }
    }
}
