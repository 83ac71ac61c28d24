/*
 * Shows one directory of the device's file system as a list and runs browsing, opening and file
 * operations from it. Each listing is a ListFilesTask built with the application's sort mode and
 * thumbnail loader. The host activity, reached through FileListCallback, holds the current path.
 * onViewCreated picks the start folder, and onListItemClick, navigateTo and navigateBack start
 * later loads. Copy and paste share the static MainActivity.selectedFiles list as a clipboard.
 * Folder clicks push scroll positions onto MainActivity.scrollPositions, and navigateBack pops
 * them. Context menu ids created in onCreateContextMenu are handled in onContextItemSelected, and
 * results from other screens come back to onActivityResult under request codes 0, 20 and 200.
 */
package filebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import androidx.documentfile.provider.DocumentFile;
import filelist.FileListAdapter;
import my.mobi.android.apps4u.sdcardmanager.bookmarks.Bookmark;
import my.mobi.android.apps4u.sdcardmanager.bookmarks.BoomarkFetcher;
import app.filebrowser.BaseApplication;
import app.filebrowser.FilePropertiesDialog;
import app.filebrowser.ListEntry;
import app.filebrowser.RenameDialog;
import app.filebrowser.ShareHelper;
import app.filebrowser.SortDialog;
import gallerycache.GalleryCache;
import gallerycache.GalleryItem;
import files.FileItem;
import model.PathUtils;
import my.mobi.android.apps4u.sdcardmanager.FileUtils;
import my.mobi.android.apps4u.sdcardmanager.MainActivity;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.SDCardManagerApp;
import my.mobi.android.apps4u.sdcardmanager.filebrowser.FileListCallback;
import my.mobi.android.apps4u.sdcardmanager.filepicker.FilePickerActivity;
import my.mobi.android.apps4u.sdcardmanager.gallery.GalleryActivity;
import app.filebrowser2.ScanMode;

/**
 * Implements FragmentHost so that tasks and dialogs given this fragment can reach its list adapter
 * and activity. It also listens for preference changes so the delete confirmation setting stays
 * current.
 */
public class FileBrowserFragment extends ListFragment implements FragmentHost, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onAttach only when the context is an Activity and cleared in onDetach, so
     * getHostActivity returns null outside attachment.
     */
    private Activity activity;
    /**
     * The latest listing task. Each navigation replaces it, and onDestroy cancels it only if it is
     * still running.
     */
    private ListFilesTask loadTask;
    private FileListCallback listener;
    private BoomarkFetcher bookmarks;
    /**
     * True from onCreate until the first onPrepareOptionsMenu has checked the "All" filter entry.
     */
    private boolean firstLoad;
    /**
     * Mirrors the "delete_confirmation" preference. It is read in onCreate and updated in
     * onSharedPreferenceChanged, and it decides whether deletes wait for FileUtils.confirmDelete
     * or run at once.
     */
    private boolean confirmDelete = false;
    private SharedPreferences prefs;
    private CopyFilesTask pasteTask;
    /**
     * Read from the "memCard" argument in onViewCreated and cleared in onDetach. When selected and
     * tagged, it routes deletes through the persisted tree URI and passes the card state to
     * NewFileDialog.
     */
    private ListEntry memCard;

    @Override
    public FileListAdapter getFileAdapter()
    {
        // getListAdapter returns null until an adapter is set, so callers here check for null
        // before use.
        return (FileListAdapter) getListAdapter();
    }

    @Override
    public Activity getHostActivity(){ return activity;}

    /**
     * Asks the launcher to add a home screen icon that reopens MainActivity at the given folder.
     */
    private void createShortcut(String title, String path)
    {
        try {
            // NEW_TASK and CLEAR_TOP make the shortcut bring up one MainActivity with the path,
            // and "SHORT_CUT_PATH" is the same key that onViewCreated reads from its arguments.
            Intent intentBase = new Intent(getActivity().getApplicationContext(), MainActivity.class);
            intentBase.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentBase.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentBase.putExtra("SHORT_CUT_PATH", path);

            Intent shortcutintent = new Intent();
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentBase);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getActivity().getApplicationContext(), R.drawable.directory_icon));
            // This is the legacy launcher broadcast, so whether an icon appears depends on the
            // launcher that receives it.
            shortcutintent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getActivity().getApplicationContext().sendBroadcast(shortcutintent);
            // The toast only shows that sendBroadcast returned without throwing, not that the
            // launcher created the icon.
            Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
        }
        catch (Throwable e)
        {
            // Any failure, including a null activity, is printed and swallowed, so no error
            // reaches the user.
            e.printStackTrace();
        }

    }

    /**
     * Returns the tree URI only when a selected, tagged memory card is shown and exactly one
     * persisted permission exists. With zero or several permissions it returns null, and the
     * delete path then falls back to a plain file delete.
     */
    private Uri getPersistedUri() {
        if (memCard != null && memCard.isSelected() && memCard.getTag() != null) {
            List<UriPermission> persistedUriPermissions = activity.getContentResolver().getPersistedUriPermissions();
            if (persistedUriPermissions != null && persistedUriPermissions.size() == 1) {
                return persistedUriPermissions.get(0).getUri();
            }
        }
        return null;
    }


    /**
     * The store is built on a low-priority background thread. Until that thread assigns it,
     * bookmarks is null, and context item 11 then builds one itself.
     */
    private void initBookmarks()
    {
        Thread t = new Thread()
        {
            public void run()
            {
                bookmarks = new BoomarkFetcher(getActivity());
            }
        };

        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * Opens the new folder dialog for the current path. With no memory card it passes false and a
     * null tag, and with no persisted permission a null URI.
     */
    private void createFolder()
    {
        String tag = null;
        boolean isSelected = false;
        if (memCard != null) {
            isSelected = memCard.isSelected();
            tag = memCard.getTag();
        }
        Uri persistedUri = getPersistedUri();
        // listener.getCurrentPath() is the folder the host last received through setCurrentPath.
        NewFileDialog dialog = new NewFileDialog(this,listener.getCurrentPath(), persistedUri, isSelected, tag );
        dialog.buildDialog().show();
    }

    private void showSortDialog()
    {
        FileListAdapter adapter = (FileListAdapter) getListAdapter();
        // The sort mode is stored on the application object, so every listing and this dialog
        // share it.
        BaseApplication app = (SDCardManagerApp) getActivity().getApplication();
        SortDialog sortDialog = new SortDialog(getActivity(), adapter, app.getSortMode());
        sortDialog.buildSortDialog().show();
    }


    /**
     * A folder click loads that folder. A file click installs an APK, opens images in the gallery,
     * or offers an app chooser for anything else.
     */
    @Override
    public void onListItemClick(ListView l, View v, int pos, long id)
    {
        super.onListItemClick(l, v, pos, id);

        FileListAdapter adapter = (FileListAdapter) getListAdapter();
        FileItem item = adapter.getItem(pos);
        // The first visible row is pushed on every click, files included, and navigateBack pops
        // the last one to restore the scroll position.
        MainActivity.scrollPositions.add((short) this.getListView().getFirstVisiblePosition());

        if (item != null && item.isDirectory())
        {
            String file_path = item.getPath();

            // "/storage/emulated" itself is not a usable folder, so a click on it goes to
            // "/storage/emulated/0", the primary user's storage.
            if (file_path.equalsIgnoreCase("/storage/emulated"))
                file_path = file_path + "/0";

            // The trailing slash is kept because new names are joined to the current path, for
            // example "/sdcard/Music" becomes "/sdcard/Music/".
            listener.setCurrentPath(file_path + "/");
            BaseApplication app = (SDCardManagerApp) getActivity().getApplication();
            boolean showHiddenFiles = getArguments().getBoolean("show_hidden");
            // A newly entered folder always starts at scroll position 0, while navigateBack passes
            // the saved one.
            loadTask = new ListFilesTask(
                    app.getSortMode(),
                    this,
                    file_path,
                    app.getThumbnailLoader(),
                    showHiddenFiles,
                    0
            );
            loadTask.execute(ScanMode.ALL);
        }
        else if (item != null && item.file != null  && item.isFile())
        {


            // The suffix test only matches ".apk" and ".APK", so a name such as "app.Apk" falls
            // through to the image check and then the chooser.
            String file_name = item.file.getName();
            // If user selected an APK, launch installation process.
            if (file_name.endsWith(".apk") || file_name.endsWith(".APK"))
            {
                FileUtils.installApk(getActivity(), item.file);
            }
            else
            {
                if (FileUtils.isImageFile(item.getName())) {
                    // The singleton gallery cache is emptied and refilled so GalleryActivity sees
                    // only this folder's items.
                    GalleryCache cache = GalleryCache.getInstance();
                    cache.clear();

                    Intent intent = new Intent(getActivity(), GalleryActivity.class);
                    List<FileItem> items = adapter.getAllItems();
                    ArrayList<GalleryItem> galleryItems = new ArrayList<>();

                    for (FileItem fi:items) {
                        GalleryItem gi = new GalleryItem(("file://" + fi.getPath()), fi.getName());
                        galleryItems.add(gi);
                    }
                    GalleryCache.getInstance().setItems(galleryItems);

                    intent.putExtra("PATH_TYPE", "local");
                    // indexOf works because the same adapter list supplies the clicked item. A -1
                    // result falls back to position 0.
                    int currentIndex  = items.indexOf(item);
                    if (currentIndex >= 0)
                        intent.putExtra("FILE_POSITION", currentIndex );
                    else
                        intent.putExtra("FILE_POSITION", 0);

                    // Request code 200 lets onActivityResult run the deletes the gallery reports
                    // with RESULT_DELETE.
                    startActivityForResult(intent, 200);
                } else
                    FileUtils.showAppChooser(getActivity(), item);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Request 20 is the storage access prompt started in onViewCreated.
        // The permission is persisted so getPersistedUri can find it later.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK)
        {
            try
            {
                Uri treeUri = data.getData();
                getActivity().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }

        // Request 0 is the Move destination picker started by context item 6. The picked folder
        // arrives as the data URI, and the source path is echoed back in EXTRA_FILE_PATH.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK){

            Uri treeUri = data.getData();
            String sourcePath = data.getStringExtra(FilePickerActivity.EXTRA_FILE_PATH);

            String destPath = "";

            // If the URI, its path or the source path is missing, nothing is moved and no message
            // is shown.
            if (treeUri != null && treeUri.getPath() != null && sourcePath != null) {
                destPath = treeUri.getPath();
                if (Environment.isExternalStorageEmulated())
                {
                    if (destPath.startsWith("/external/"))
                    {
                        // With emulated storage, a picker path such as "/external/Download"
                        // becomes "/storage/emulated/0/Download" when getExternalStorageDirectory
                        // returns "/storage/emulated/0".
                        destPath = destPath.replace("/external", Environment.getExternalStorageDirectory().getPath());
                    }
                }

                List<FileItem> sourceFiles = new ArrayList<>();
                sourceFiles.add(new FileItem(new File(sourcePath), false));

                // The message shows the raw URI path, not the mapped destination, and only the one
                // picked file is moved.
                CopyFilesTask task = new CopyFilesTask("File Moved to " + treeUri.getPath(), true, this, new File(destPath), sourceFiles, false);
                task.execute();
            }


        }
        else if (requestCode == 200 && resultCode == GalleryActivity.RESULT_DELETE)
        {
            if (data != null)
            {
                ArrayList<String> filesTodDelete = data.getStringArrayListExtra("FILES_TO_DELETE");
                if (filesTodDelete != null && filesTodDelete.size() > 0)
                {
                    List<FileItem> sourceFiles = new ArrayList<>();
                    for (String pth:filesTodDelete )
                    {
                        pth = pth.substring(7);
                        FileItem item = new FileItem(new File(pth), false);
                        sourceFiles.add(item);
                    }

                    // Files the gallery asks to delete are removed without the confirmation
                    // prompt, whatever confirmDelete says.
                    DeleteTask deleteTask = new DeleteTask(this, sourceFiles);

                    deleteTask.execute();
                }
            }


        }
    }



    @Override
    public void onAttach(Context context)
    {
            super.onAttach(context);

        if (context instanceof Activity) {
                activity = (Activity) context;
            }

            // A host that does not implement FileListCallback leaves listener null, and navigation,
            // folder creation and extraction all call it.
            if(context instanceof FileListCallback)
            {
                listener = (FileListCallback)context;
            }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item)
    {

        // The position is the long-pressed row, and the ids below are the ones onCreateContextMenu
        // adds.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        FileListAdapter adapter = (FileListAdapter) getListAdapter();
        FileItem selFile = adapter.getItem(menuInfo.position);

        switch (item.getItemId())
        {
            case 2:
            {
                // A single file is shared through ShareHelper as text/plain, while a folder is
                // expanded into all the files beneath it.
                if (selFile.isFile())
                {
                    ShareHelper helper = new ShareHelper(getActivity());
                    helper.share(selFile.file,"text/plain","Content");
                } else {
                    // The recursive listing can be slow on large trees, so it runs on its own
                    // thread instead of the UI thread.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FilenameFilter allFilesFilter = new FilenameFilter(){
                                public boolean accept(File file, String name) {
                                    return true;
                                }
                            };

                            // The accept-all filter keeps every name, and the isFile check below
                            // drops the directories from the result.
                            List<File> fileList = FileUtils.listFilesRecursive(selFile.file, true, allFilesFilter, false);
                            List<FileItem> sharedItems = new ArrayList<>();
                            for (File f : fileList) {
                                if (f.isFile())
                                    sharedItems.add(new FileItem(f, false));
                            }

                            // The fragment may have detached while the listing ran, so nothing is
                            // shared when there is no activity.
                            final Activity host = getActivity();
                            if (host == null)
                                return;

                            if (sharedItems.size() > 0) {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                                shareIntent.setType("*/*");
                                // Lets the receiving app read the content URIs.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                ArrayList<Uri> fileUris = new ArrayList<Uri>();

                                for (FileItem shareItem : sharedItems) {
                                    if (shareItem.file.isFile())
                                        fileUris.add(FileUtils.getFileUri(host, shareItem.file));
                                }

                                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);

                                host.startActivity(shareIntent);
                            }
                            else
                            {
                                host.runOnUiThread(new Runnable() {

                                    public void run() {
                                        Toast.makeText(host, "No file exist in this folder", Toast.LENGTH_LONG).show();
                                    }

                                });
                            }
                        }
                    });

                    t.start();
                }
                return true;
            }
            case 3:
            {

                // The list holds at most the one long-pressed item and feeds every DeleteTask in
                // this case.
                List<FileItem> fileList = new ArrayList<>();
                if (selFile != null)
                    fileList.add(selFile);

                // on a selected memory card, delete through the persisted tree URI
                if (memCard != null && memCard.isSelected() && memCard.getTag() != null && selFile != null) {
                    Uri treeUri = getPersistedUri();

                    // For a file this is its parent folder. For a folder, the normalized path's
                    // parent is used, so the folder itself is looked up by name in that parent.
                    String filePath = "";
                    if (selFile.isDirectory()) {
                        filePath = PathUtils.normalizePath(selFile.file.getAbsolutePath());
                        filePath = PathUtils.getParentPath(filePath);
                    }
                    else
                        filePath = selFile.file.getParent();
                    String tag = memCard.getTag();
                    int pos = filePath.indexOf(tag);
                    // If the card tag is not in the path or no permission is persisted, the code
                    // falls back to the plain DeleteTask below.
                    if (pos != -1 & treeUri != null) {
                        // Example with tag "1234-5678": the parent "/storage/1234-5678/Music"
                        // becomes "1234-5678/Music", then "Music", which gives the segment
                        // ["Music"] to walk from the tree root.
                        String uriPath = filePath.substring(pos);
                        uriPath = uriPath.replace((tag + "/"), "");
                        String[] segments = TextUtils.split(uriPath, "/");

                        DocumentFile file = DocumentFile.fromTreeUri(getActivity(), treeUri);

                        // For an item directly on the card, the parent "/storage/1234-5678" leaves
                        // "1234-5678" after the replace. That segment equals the tag, so the loop
                        // breaks and the search stays at the tree root.
                        for (String path: segments) {
                            if (path.equalsIgnoreCase(tag))
                                break;

                            if (file != null)
                                file = file.findFile(path);
                        }

                        if (file != null)
                        {
                            // The item is then found by its own name in the resolved parent. If
                            // either lookup fails, nothing is deleted and no message is shown.
                            final DocumentFile target = file.findFile(PathUtils.getFileName(selFile.file.getAbsolutePath()));
                            // The list entry is removed only when delete() returns true. Otherwise the
                            // adapter is left unchanged. Like the other deletes, it waits for the
                            // confirmation when confirmDelete is set.
                            if (target != null) {
                                DeleteTask deleteTask = new DeleteTask(this, fileList) {
                                    @Override
                                    protected List<FileItem> doInBackground(Object... params) {
                                        return target.delete() ? fileList : new ArrayList<FileItem>();
                                    }
                                };
                                if (this.confirmDelete) {
                                    FileUtils.confirmDelete(getActivity(), null, deleteTask);
                                } else {
                                    deleteTask.execute();
                                }
                            }
                        }
                    }
                    else
                    {

                        // Plain file deletion, used when the path cannot be matched to the card's
                        // tree.
                        DeleteTask deleteTask = new DeleteTask(this, fileList);
                        if (this.confirmDelete) {
                            FileUtils.confirmDelete(getActivity(), null, deleteTask);
                        } else {
                            deleteTask.execute();
                        }

                    }
                }
                else
                {

                    // Ordinary storage: the item is deleted through the file path, with
                    // confirmation if the preference asks for it.
                    DeleteTask deleteTask = new DeleteTask(this, fileList);
                    if (this.confirmDelete) {
                        FileUtils.confirmDelete(getActivity(), null, deleteTask);
                    } else {
                        deleteTask.execute();
                    }
                }

                return true;
            }

            case 4:
            {
                // The row position and parent folder are passed so the dialog can rename in place
                // and update that adapter entry.
                RenameDialog dialog = new RenameDialog(
                        this,
                        menuInfo.position,
                        selFile,
                        selFile.file.getParentFile());
                dialog.buildRenameDialog()
                        .show();

                return true;
            }

            case 5:
            {
                // Copy replaces the shared clipboard with only this item. Paste, from this menu or
                // the options menu, reads the clipboard later.
                List<FileItem> selectedItems = MainActivity.selectedFiles;
                selectedItems.clear();
                selectedItems.add(selFile);
                return true;
            }

            case 6:
            {
                if (selFile != null && selFile.getPath() != null) {
                    // The picker is opened in mode 1 for a single pick without folder creation.
                    // Its result returns under request 0, where the file is moved.
                    Intent intent = new Intent(getActivity(), FilePickerActivity.class);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                    intent.putExtra("nononsense.intent.MODE", 1);
                    intent.putExtra(FilePickerActivity.EXTRA_FILE_PATH, selFile.getPath());
                    intent.putExtra("nononsense.intent.FILE_NAME", selFile.getName());
                    intent.putExtra(FilePickerActivity.EXTRA_DIALOG_TITLE, "Choose Destination");
                    startActivityForResult(intent, 0);
                }
                return true;
            }

            case 7:
            {
                List<FileItem> fileList = new ArrayList<>();
                List<FileItem> clipItems = MainActivity.selectedFiles;
                if (clipItems.size() > 0) {
                    fileList.addAll(clipItems);
                }
                // Pastes the clipboard into the long-pressed folder. The clipboard is not cleared,
                // so the same items can be pasted again.
                pasteTask = new CopyFilesTask("File Pasted Successfully", false, this, new File(selFile.getPath()), fileList, false);
                pasteTask.execute();
                return true;
            }

            case 9:
            {
                String fileName = selFile.getName();
                List<File> sourceFiles = new ArrayList<>();
                sourceFiles.add(selFile.file);
                // The archive is created next to the item, with the item's name offered as the
                // default.
                CompressDialog dlg = new CompressDialog(this, selFile.file.getParentFile().getAbsolutePath(), fileName, sourceFiles);
                dlg.createDialog().show();
                return true;
            }

            case 8:
            {
                // Images open through ACTION_VIEW with a content URI and a read grant. Other files
                // go to the app chooser.
                if (FileUtils.isImageFile(selFile.getName())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileUtils.getFileUri(getActivity(), selFile.file), "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 200);

                } else
                    FileUtils.showAppChooser(getActivity(), selFile);

                return true;
            }
            case 10:
            {

                // Archives are extracted into the current folder, which is the archive's own
                // folder when it was long-pressed in this list.
                ExtractTask task = new ExtractTask(this, true,listener.getCurrentPath());
                task.execute(selFile.file);
                return true;
            }
            case 11:
            {
                if (selFile != null && selFile.getPath() != null)
                {
                    // Only folders get the "dir" type, and files keep whatever default type
                    // Bookmark sets.
                    Bookmark bookmark = new Bookmark(selFile.getName());
                    bookmark.setPath(selFile.getPath());
                    if (selFile.isDirectory())
                            bookmark.setType("dir");
                    if (bookmarks == null)
                        bookmarks = new BoomarkFetcher(getActivity());
                    bookmarks.createBookMark(bookmark);
                }
                return true;
            }
            case 12: {
                // The menu offers the shortcut for every item, but only folders get one here.
                if (selFile != null && selFile.getPath() != null && selFile.isDirectory())
                    createShortcut(selFile.getName(), selFile.getPath());
                return true;
            }
            case 13:
            {
                FilePropertiesDialog dialog = new FilePropertiesDialog(getActivity());
                dialog.buildPropertiesDialog(selFile.getPath()).show();
                return true;
            }
            default:
                // Unknown ids return false so that other fragments or the activity can handle
                // them.
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The registration is undone in onDestroy, and confirmDelete is read once here so it is
        // correct before any change event arrives.
        prefs.registerOnSharedPreferenceChangeListener(this);
        confirmDelete = prefs.getBoolean("delete_confirmation", false);
        firstLoad = true;
        // Bookmark loading starts here so the store is usually ready before the first Bookmark
        // action.
        initBookmarks();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Ids 2 to 13 match the cases in onContextItemSelected, and the third argument orders the
        // entries.
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        FileListAdapter adapter = (FileListAdapter) getListAdapter();
        FileItem selFile = adapter.getItem(info.position);
        menu.add(0, 2, 1, "Share");
        menu.add(0, 3, 2, "Delete");
        menu.add(0, 4, 3, "Rename");
        menu.add(0, 5, 4, "Copy");
        menu.add(0, 6, 5, "Move");
        if (selFile.isDirectory()) {
            List<FileItem> selectedFiles = MainActivity.selectedFiles;
            // A folder gets a Paste entry only when the clipboard is not empty, for example
            // "Paste(3 item)". Otherwise a disabled entry is shown.
            if (selectedFiles.size() > 0)
                menu.add(0, 7, 6, "Paste(" + selectedFiles.size() + " item)");
            else {
                MenuItem pasteItem = menu.add(0, 6, 5, "Paste");
                pasteItem.setEnabled(false);
            }
        }

        if (selFile.isFile())
            menu.add(0, 8, 7, "Open With...");
        // The suffix checks are case-sensitive, so "a.ZIP" gets Compress but not Extract.
        if (!selFile.getName().endsWith(".zip") && !selFile.getName().endsWith(".tar") && !selFile.getName().endsWith(".jar"))
            menu.add(0, 9, 8, "Compress");
        if (selFile.getName().endsWith(".zip") || selFile.getName().endsWith(".tar") || selFile.getName().endsWith(".jar")) {
                 menu.add(0, 10, 9, "Extract");
        }
        menu.add(0,11,10, "Bookmark");
        menu.add(0,12,11, "Create Shortcut on Desktop");
        menu.add(0,13,12,"Properties");

    }

    @Override
    public void onDestroy()
    {
        // Only a task that is still running is cancelled. A finished or pending task is left
        // alone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            loadTask.cancel(true);

        // The shared clipboard is emptied here, so copied items do not outlive this fragment.
        MainActivity.selectedFiles.clear();
        if (prefs != null)
            prefs.unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clearing these references keeps a detached fragment from holding the old activity or
        // card entry.
        listener = null;
        activity = null;
        memCard = null;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Toggles between selecting and deselecting every row, and the icon and check state
            // show which one happened.
            case R.id.action_select:
            {
                FileListAdapter adapter = (FileListAdapter) getListAdapter();
                if (adapter != null) {
                    if (adapter.isAllSelected()) {
                        item.setIcon(android.R.drawable.checkbox_off_background);
                        item.setChecked(false);
                        adapter.deselectAll();
                    } else {
                        item.setIcon(android.R.drawable.checkbox_on_background);
                        item.setChecked(true);
                        adapter.selectAll();
                    }
                    adapter.notifyDataSetChanged();
                }

                return true;
            }

            case R.id.action_sort_files:
            {
                showSortDialog();
                return true;
            }

            case R.id.action_share_option_menu:
            {

                FileListAdapter adapter = (FileListAdapter) getListAdapter();
                if (adapter != null) {
                    // Selected folders are expanded into their files on a background thread, and
                    // the dialog is then shown on the UI thread.
                    final List<FileItem> checked = adapter.getSelectedItems();
                    final List<FileItem> shareItems = new ArrayList<>();

                    if (checked != null && checked.size() > 0) {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (FileItem fitem: checked) {
                                    if (fitem.isDirectory()) {
                                        FilenameFilter allFilesFilter = new FilenameFilter() {
                                            public boolean accept(File file, String name) {
                                                return true;
                                            }
                                        };
                                        List<File> files = FileUtils.listFilesRecursive(fitem.file, true, allFilesFilter, false);
                                        for (File f : files) {
                                            if (f.isFile())
                                                shareItems.add(new FileItem(f, false));
                                        }
                                    }
                                    else
                                        shareItems.add(fitem);
                                }


                                // If the fragment detached while the files were collected, no
                                // dialog is shown.
                                if (getActivity() == null)
                                    return;

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShareDialog shareDialog = new ShareDialog(getActivity(), "*/*", shareItems, "Files", "Files");
                                        shareDialog.createDialog().show();
                                    }
                                });
                            }
                        });
                        t.start();
                    }
                    else
                        Toast.makeText(getActivity(), " No Files Selected", Toast.LENGTH_LONG).show();
                }

                break;
            }

            case R.id.action_compress:
            {

                FileListAdapter adapter = (FileListAdapter) getListAdapter();
                if (adapter != null) {
                    List<FileItem> checked = adapter.getSelectedItems();
                    if (checked != null && checked.size() > 0) {
                        List<File> fileList = new ArrayList<>();
                        for(FileItem fi: checked) {
                            fileList.add(fi.file);
                        }
                        // Unlike context item 9, the archive goes into the current folder with an
                        // empty default name.
                        CompressDialog dlg = new CompressDialog(this,listener.getCurrentPath(), "", fileList);
                        dlg.createDialog().show();
                    }
                    else
                        Toast.makeText(getActivity(),"No Files Selected",Toast.LENGTH_LONG).show();

                }
                break;
            }
            case R.id.action_copy:
            {

                FileListAdapter listAdapter = (FileListAdapter) getListAdapter();
                if (listAdapter != null) {
                    List<FileItem> clipItems = MainActivity.selectedFiles;
                    // The clipboard is cleared before the check, so copying with nothing selected
                    // leaves it empty.
                    clipItems.clear();
                    List<FileItem> checked = listAdapter.getSelectedItems();

                    if (checked != null && checked.size() > 0)
                        clipItems.addAll(checked);
                    else
                        Toast.makeText(getActivity(), "No Files Selected", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.action_paste:
            {
                List<FileItem> fileList = new ArrayList<>();
                List<FileItem> clipItems = MainActivity.selectedFiles;
                if (clipItems.size() > 0)
                    fileList.addAll(clipItems);


                if (fileList.size() > 0) {
                    // Pastes the clipboard into the current folder. The flag passed last differs
                    // from the context paste, which passes false.
                    pasteTask = new CopyFilesTask("File Pasted Successfully", false, this, new File(listener.getCurrentPath()), fileList, true);
                    pasteTask.execute();
                }
                else
                    Toast.makeText(getActivity(),"No Files Selected",Toast.LENGTH_LONG).show();
                break;
            }
            case R.id.action_delete:
            {

                FileListAdapter listAdapter = (FileListAdapter) getListAdapter();
                if (listAdapter != null) {

                    List<FileItem> checked = listAdapter.getSelectedItems();
                    if (checked != null && checked.size() > 0) {
                        DeleteTask deleteTask = new DeleteTask(this, checked);
                        if (this.confirmDelete) {
                            // Unlike the context menu delete, the adapter is passed along with the
                            // confirmation.
                            FileUtils.confirmDelete(getActivity(), listAdapter, deleteTask);
                        } else {
                            deleteTask.execute();
                        }
                    }
                    else
                        Toast.makeText(getActivity(), " No Files Selected", Toast.LENGTH_LONG).show();
                }
                break;
            }

            case R.id.action_new_folder:
            {
                createFolder();
                break;
            }

            // All, Folders and Files form an exclusive checkable group, so checking one unchecks
            // the others, and the adapter then filters its rows.
            case R.id.all: {
                item.setChecked(true);
                FileListAdapter adapter = getFileAdapter();
                if (adapter != null) {
                    adapter.resetFilter();
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
            case R.id.folders: {
                item.setChecked(true);
                FileListAdapter adapter = getFileAdapter();
                if (adapter != null) {
                    adapter.showFoldersOnly();
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
            case R.id.files: {
                item.setChecked(true);
                FileListAdapter adapter = getFileAdapter();
                if (adapter != null) {
                    adapter.showFilesOnly();
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }

        // Cases that end with break reach this line, so they also report the item as handled.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // Paste is enabled exactly when the shared clipboard holds at least one item.
        MenuItem item = menu.findItem(R.id.action_paste);
        List<FileItem> selectedFiles = MainActivity.selectedFiles;
        if (selectedFiles.size() == 0) {
            try {
                item.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            item.setEnabled(true);

       MenuItem filterItem = menu.findItem(R.id.action_filter);
       if (filterItem != null)
       {
            SubMenu subMenu = filterItem.getSubMenu();
            if (subMenu != null)
            {
                // Makes group 0 of the filter submenu exclusive, so only one filter shows as
                // checked.
                subMenu.setGroupCheckable(0, true, true);
                MenuItem allItem = subMenu.findItem(R.id.all);
                if (allItem != null)
                {
                    // "All" is checked only on the first prepare after onCreate, so later prepares
                    // keep the user's filter choice.
                    if (firstLoad)
                    {
                        firstLoad = false;
                        allItem.setChecked(true);
                    }
                }

            }
       }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // Only "delete_confirmation" is watched, and other keys are ignored.
        if (key != null && sharedPreferences != null) {
            if (key.equalsIgnoreCase("delete_confirmation")) {
                this.confirmDelete = sharedPreferences.getBoolean(
                        "delete_confirmation", false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);


        getListView().setDividerHeight(2);
        setEmptyText("Empty Folder");
        Bundle arguments = getArguments();

        String root = arguments.getString("SHORT_CUT_PATH");
        // memCard may be null when the fragment shows ordinary storage rather than a memory card.
        memCard = (ListEntry)arguments.getSerializable("memCard");


        // The start folder is chosen in this order: the shortcut path, then the memory card path,
        // then the external storage directory; a trailing slash is added, as new names are
        // joined to the current path.
        if (root == null) {
            if (memCard != null)
                root = memCard.getPath();
            else {
                root = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }
        if (!root.endsWith("/"))
            root = root + "/";

        // On Android N and later, a selected card asks for access to its whole volume, because
        // createAccessIntent(null) means the volume root. Any failure is printed and the listing
        // still loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (memCard != null && memCard.isSelected()) {
                try {
                    StorageManager sm = (StorageManager) getContext().getSystemService(Context.STORAGE_SERVICE);
                    // get the intent to access the root of the SD card
                    StorageVolume sv = sm.getStorageVolume(new File(memCard.getPath()));
                    Intent intent = sv.createAccessIntent(null);


                    startActivityForResult(intent, 20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        registerForContextMenu(getListView());
        // listener is set in onAttach only when the host implements FileListCallback, and it is
        // used here without a null check.
        listener.setCurrentPath(root);

        // The first listing of the start folder begins at scroll position 0.
        BaseApplication app = (SDCardManagerApp) getActivity().getApplication();
        boolean showHiddenFiles = getArguments().getBoolean("show_hidden");
        loadTask = new ListFilesTask(
                app.getSortMode(),
                this,
                root,
                app.getThumbnailLoader(),
                showHiddenFiles,
                0
        );
        loadTask.execute(ScanMode.ALL);

    }

    /**
     * Reloads the given path and restores the scroll position pushed when the user entered the
     * folder being left. An empty stack gives position 0.
     */
    public void navigateBack(String nextPath) {
        boolean showHiddenFiles = getArguments().getBoolean("show_hidden");

        BaseApplication app = (SDCardManagerApp) getActivity().getApplication();
        short lastPosition = 0;
        LinkedList<Short> scrollPositions = MainActivity.scrollPositions;
        if (!scrollPositions.isEmpty()) {
            lastPosition = scrollPositions.getLast();
            scrollPositions.removeLast();
        }

        loadTask = new ListFilesTask(
                app.getSortMode(),
                this,
                nextPath,
                app.getThumbnailLoader(),
                showHiddenFiles,
                lastPosition
        );
        loadTask.execute(ScanMode.ALL);
    }

    /**
     * Loads the given path at the top without touching the scroll stack or the host's current
     * path, which the caller must update.
     */
    public void navigateTo(String path) {
        boolean showHiddenFiles = getArguments().getBoolean("show_hidden");
        BaseApplication app = (SDCardManagerApp) getActivity().getApplication();

        loadTask = new ListFilesTask(
                app.getSortMode(),
                this,
                path,
                app.getThumbnailLoader(),
                showHiddenFiles,
                0
        );
        loadTask.execute(ScanMode.ALL);

    }


}
