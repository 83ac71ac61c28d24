/*
 * Static helpers used by the file-browser screens. They pick icons and format sizes for list rows,
 * classify files by name suffix, list directory trees, and open files, the APK installer, Play
 * Store pages, sharing and delete confirmations through intents and AlertDialogs. Most methods
 * stand alone. The shared state is the lazily decoded directoryIcon and the two extension arrays
 * that isImageFile and isVideoFile scan. Suffix checks are case-sensitive and only try the
 * spellings listed.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.ImageView;

import app.filebrowser.VisibleFileFilter;

import app.filebrowser2.AppChooserClickListener;
import app.filebrowser2.FileOpener;

import filelist.DeleteAction;
import filelist.FileListAdapter;

import files.FileItem;
import files.FileOps;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * Decodes the bitmap on the first call and caches it in the static directoryIcon. Later calls
     * return that cached bitmap and ignore res.
     */
    public static Bitmap getDirectoryIcon(Resources res){
        if(directoryIcon == null)directoryIcon = BitmapFactory.decodeResource(res, R.drawable.directory_icon);
        return directoryIcon;
    }

    /**
     * Tests suffixes from top to bottom and the first match wins. Matching is case-sensitive, so
     * ".Doc" falls through to the final else and gets the txt icon, as any unknown name does.
     * ".tar", "g_map" and ".zip"/".jar" all share the zip icon, and every image suffix shares the
     * jpeg icon. A null fileName throws NullPointerException.
     */
    public static void setFileIcon(ImageView icon, String fileName) {
        if(fileName.endsWith(".apk") || fileName.endsWith(".APK")) {
            icon.setImageResource(R.drawable.apk);
        }else if(fileName.endsWith(".css")) {
            icon.setImageResource(R.drawable.css);
        }else if(fileName.endsWith(".doc")) {
            icon.setImageResource(R.drawable.doc);
        }else if(fileName.endsWith(".html")) {
            icon.setImageResource(R.drawable.html);
        }else if(fileName.endsWith(".mp3") || fileName.endsWith(".MP3") || fileName.endsWith(".wav")|| fileName.endsWith(".wma")) {
            icon.setImageResource(R.drawable.music);
        }else if(fileName.endsWith(".jpeg")) {
            icon.setImageResource(R.drawable.jpeg);
        }else if(fileName.endsWith(".jpg") || fileName.endsWith(".JPG") || fileName.endsWith(".gif")) {
            icon.setImageResource(R.drawable.jpeg);
        }else if(fileName.endsWith(".png") || fileName.endsWith(".PNG")) {
            icon.setImageResource(R.drawable.jpeg);
        }else if(fileName.endsWith(".mov") || fileName.endsWith(".avi")|| fileName.endsWith(".AVI")|| fileName.endsWith(".flv")|| fileName.endsWith(".3gp")
                || fileName.endsWith(".gp")|| fileName.endsWith(".vob")|| fileName.endsWith(".mpg") || fileName.endsWith(".MOV")|| fileName.endsWith(".ogg")
                || fileName.endsWith(".mp4") || fileName.endsWith(".MP4")) {
            icon.setImageResource(R.drawable.video);
        }else if(fileName.endsWith(".pdf")) {
            icon.setImageResource(R.drawable.pdf);
        }else if(fileName.endsWith(".tar")) {
            icon.setImageResource(R.drawable.zip);
        }else if(fileName.endsWith(".xml")) {
            icon.setImageResource(R.drawable.xml);
        }else if(fileName.endsWith(".zip") || fileName.endsWith(".jar")) {
            icon.setImageResource(R.drawable.zip);
        }else if(fileName.endsWith("g_map")) {
            icon.setImageResource(R.drawable.zip);
        }else if(fileName.endsWith("g_sheet")) {
            icon.setImageResource(R.drawable.gdrive_sheets);
        }else if(fileName.endsWith("g_doc")) {
            icon.setImageResource(R.drawable.gdrive_docs);
        }else if(fileName.endsWith("g_ppt")) {
            icon.setImageResource(R.drawable.gdrive_ppt);
        }else if(fileName.endsWith("g_site")) {
            icon.setImageResource(R.drawable.gdrive);
        }else if(fileName.endsWith("g_drive")) {
            icon.setImageResource(R.drawable.gdrive);
        }else if(fileName.endsWith(".txt")) {
            icon.setImageResource(R.drawable.txt);
        }else{
            icon.setImageResource(R.drawable.txt);
        }
    }

    /**
     * Uses powers of 1024. KB uses integer division, so 1536 gives "1 KB" and 1048575 gives "1023
     * KB". MB uses Math.round, so 5000000 gives 4.77 rounded to "5 MB". Values below 1024,
     * including negatives, print as bytes, such as "1023 B".
     */
    public static String formatFileSize(long filesize) {
        String formatted_size = "";
        if (filesize >= 1024 && filesize < 1048576){
            formatted_size = (filesize/1024) + " KB";
        }else if(filesize >= 1048576){
            formatted_size = Math.round(filesize/(1048576f)) + " MB";
        }else{
            formatted_size = filesize + " B";
        }
        return formatted_size;
    }

    public static Uri getFileUri(Context pContext, File pFile){
        return Build.VERSION.SDK_INT >= 24 ? MyFileProvider.getUriForFile(pContext,
                "my.mobi.android.apps4u.sdcardmanager.provider", pFile) : Uri.fromFile(pFile);
    }

    /**
     * Returns "jpg" for the four jpg/jpeg spellings and "webp" for names ending in "webp" or
     * "WEBP". Any other name, including ".gif" or ".bmp", falls back to "png".
     */
    public static String getImageFormat(String fileName) {
        String format = "png";
        for(String ext : imageExtensions){
            if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")
                    || fileName.endsWith(".JPG") || fileName.endsWith(".JPEG")) {
                return "jpg";
            }else if(fileName.endsWith("webp") || fileName.endsWith("WEBP")){
                return "webp";
            }
        }
        return format;
    }

    /**
     * "Read" is always present. Only the write flag is checked, so a writable file gives
     * "Read,Write".
     */
    public static String getPermissions(File file) {
        String file_perm = "Read";
        if(file.canWrite()){
            file_perm += ",Write";
        }
        return file_perm;
    }

    public static void installApk(final Context context, File apkFile) {
        // Launch the installer only when installing from unknown sources is allowed
        if(Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.INSTALL_NON_MARKET_APPS,
                0 ) != 0){
            try{
                Intent promptInstall = new Intent();
                promptInstall.setAction(android.content.Intent.ACTION_VIEW);
                // The read-grant flag lets the installer open the content Uri produced on API 24
                // and later.
                promptInstall.setDataAndType(getFileUri(context, apkFile), "application/vnd.android.package-archive");
                promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no activity resolves the intent, nothing starts and the user gets no
                // feedback.
                ActivityInfo info = promptInstall.resolveActivityInfo(context.getPackageManager(), 0);
                if(info != null)
                    context.startActivity(promptInstall);
            }catch(Throwable e){ e.printStackTrace(); }
        }else{
            // When unknown-source installs are off, the user is offered a shortcut to the
            // application settings screen. Cancel only dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.settings_opt_label, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent promptInstall = new Intent();
                    promptInstall.setAction(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                    context.startActivity(promptInstall);
                }
            });
            builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            builder.setMessage(R.string.install_nonmarket_not_allowed).create().show();
        }
    }
    /**
     * Compares against imageExtensions, which carry leading dots, and returns false for a null
     * name.
     */
    public static boolean isImageFile(String fileName) {
        boolean isImageFile = false;
        for(String format : imageExtensions){
            if(fileName!=null && fileName.endsWith(format)){
                isImageFile=true;
                break;
            }
        }
        return isImageFile;
    }
    /**
     * videoExtensions have no leading dot, so any name ending in those letters matches. For
     * example, "clip.3gp" matches "3gp" and "gp". A null name throws.
     */
    public static boolean isVideoFile(String fileName) {
        boolean isVideoFile = false;
        for(String format : videoExtensions){
            if(fileName.endsWith(format)){
                isVideoFile=true;
                break;
            }
        }
        return isVideoFile;
    }
    public final static String[] imageExtensions =new String[]{".png", ".PNG", ".jpg", ".JPG", ".jpeg", ".JPEG", ".bmp", ".BMP", ".gif", ".GIF",};
    private final static String[] videoExtensions = {"mov","MOV", "flv", "FLV", "avi", "AVI" ,"3gp","3GP", "gp","GP","mpeg","MPEG","mpg","MPG","vob", "VOB","mp4","MP4"};

    /**
     * Lazily filled cache shared by every caller of getDirectoryIcon.
     */
    public static Bitmap directoryIcon;

    /**
     * Walks depth-first and adds each entry that passes fileFilter before descending into it.
     * Directories are entered whether or not they pass the filter, so matching files inside
     * rejected folders are still returned.
     */
    public static ArrayList<File> listFilesRecursive(File rootDir, boolean deep, FilenameFilter fileFilter, boolean includeHidden) {
        ArrayList<File> files = new ArrayList<File>();
        File[] fileList = null;
        if(includeHidden)
        fileList = rootDir.listFiles();
        else
        fileList = rootDir.listFiles(VisibleFileFilter.INSTANCE);
        
        // listFiles gives null for an unreadable path or a non-directory, and that yields an empty
        // list.
        if(fileList != null){
            for(final File file : fileList){
                if(fileFilter.accept(rootDir, file.getName()))files.add(file);
                try{
                        // Entries that FileOps.isSymlink reports are not followed. An IOException
                        // from that check is printed and only that entry's subtree is skipped.
                        if(deep && file.isDirectory() && !FileOps.isSymlink(file)){
                            files.addAll(listFilesRecursive(file, deep, fileFilter, includeHidden));
                        }
                }catch(IOException e){
                        e.printStackTrace();
                }
            }
        }
        return files;
    }

    public static void openDeveloperPage(Activity activity) {
        final String MARKET_URL = "https://play.google.com/store/apps/developer?id=%s";
        final String APPS4U = "apps4u@android";
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(MARKET_URL, APPS4U)));
        // The intent starts only if some activity resolves it, which avoids
        // ActivityNotFoundException on devices with no browser or store app.
        if(activity.getPackageManager().queryIntentActivities(intent, 0
        ).size() > 0){
            activity.startActivity(intent);
        }
    }
    public static void openAppPage(Activity activity) {
        final String MARKET_URL = "https://play.google.com/store/apps/details?id=%s";
        final String APP_ID = "my.mobi.android.apps4u.sdcardmanager";
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(MARKET_URL, APP_ID)));
        if(activity.getPackageManager().queryIntentActivities(intent, 0
        ).size() > 0){
            activity.startActivity(intent);
        }
    }
    static void shareApp(Activity activity){
        Intent share = new Intent(Intent.ACTION_SEND);
        // Sent directly with no chooser and no resolve check. NEW_TASK starts the receiving app in
        // its own task.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Have you seen SD Card Manager app yet");
        final String appName = "SD Card Manager";
        final String appUrl = "https://play.google.com/store/apps/details?id=my.mobi.android.apps4u.sdcardmanager";
        StringBuilder body = new StringBuilder().append("\n");
        body.append("I downloaded "+appName+" and its great").append("\n");
        body.append("You can get it here").append("\n");
        body.append(appUrl).append("\n");
        share.putExtra(Intent.EXTRA_TEXT, body.toString());
        activity.startActivity(share);
    }

    public static void confirmDelete(Activity activity, final FileListAdapter fileListAdapter, final DeleteAction deleteAction){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.delete_cxt_label);
        builder.setCancelable(true);
        // Cancelling clears the adapter's selection and refreshes the list so no rows stay marked.
        // A null adapter is skipped.
        builder.setNegativeButton(R.string.cancel_label,
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id) {
                        if(fileListAdapter != null){
                            fileListAdapter.clearSelection();
                            fileListAdapter.notifyDataSetChanged();
                        }
                    }
                });
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletion happens only here, after the user confirms.
                        deleteAction.execute();
                    }
                });
        builder.setMessage("Are you sure you want to delete?");
        builder.create().show();
    }

    public static void showAppChooser(Activity activity, FileItem item) {
        PackageManager pm = activity.getPackageManager();
        FileOpener fileOpener = new FileOpener(item.getFile(), activity, pm);
        List<String> applabels = fileOpener.getAppLabels();
        // A null or empty label list shows no dialog. Otherwise the items keep the order
        // getAppLabels returned, and the clicked position goes to an AppChooserClickListener built
        // on the same FileOpener.
        if(applabels != null && applabels.size()>0){
            CharSequence[] items = new CharSequence[applabels.size()];
            applabels.toArray(items);
            new AlertDialog.Builder(activity).setTitle(R.string.select_app).setItems(items,
                    new AppChooserClickListener(fileOpener)).create().show();
        }
    }

    public static boolean isApkFile(String name){
        // Null-safe and accepts only the two spellings ".apk" and ".APK".
        return name != null && (name.endsWith(".apk") || name.endsWith(".APK"));
    }

}
