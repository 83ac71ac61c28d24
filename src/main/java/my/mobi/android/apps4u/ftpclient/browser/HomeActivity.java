/*
 * An abstract screen that browses a remote FTP or FTPS server described by a profile in the
 * launching intent, with subclasses supplying the list views and adapters. initActivity builds the
 * server object, publishes it in the shared FtpServerInstance and starts an FtpFilesBrowserTask to
 * fill the main list. The static currentPaths list holds navigation history, and its last entry is
 * always treated as the directory on screen. Context-menu actions and dialogs each wrap the shared
 * server in a helper and hand it this screen's handler, which reloads the current directory on
 * message -1 or shows a toast on TOAST_MSG. initActivity sets isOnCreateCalled so the first
 * onResume skips a second listing, while later resumes reload the current path.
 */
package my.mobi.android.apps4u.ftpclient.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import my.mobi.android.apps4u.ftpclient.R;
import my.mobi.android.apps4u.ftpclient.browser.operations.DeleteFileTask;
import my.mobi.android.apps4u.ftpclient.browser.operations.DownloadFileTask;
import my.mobi.android.apps4u.ftpclient.browser.ui.FilePropertiesDialog;
import my.mobi.android.apps4u.ftpclient.browser.ui.NewFileDialog;
import my.mobi.android.apps4u.ftpclient.browser.ui.RenameDialog;
import my.mobi.android.apps4u.ftpclient.core.FTPSServer;
import my.mobi.android.apps4u.ftpclient.core.FTPServer;
import my.mobi.android.apps4u.ftpclient.core.FtpFileBrowser;
import my.mobi.android.apps4u.ftpclient.core.FtpFileDelete;
import my.mobi.android.apps4u.ftpclient.core.FtpFileDownloader;
import my.mobi.android.apps4u.ftpclient.core.FtpFileRename;
import my.mobi.android.apps4u.ftpclient.core.FtpServerInstance;
import my.mobi.android.apps4u.ftpclient.core.IFtpServer;
import my.mobi.android.apps4u.ftpclient.model.FtpProfile;
import my.mobi.android.apps4u.sdcardmanager.ImageUtils;
import my.mobi.android.apps4u.sdcardmanager.NotHiddenFileFilter;
import my.mobi.android.apps4u.sdcardmanager.SortBy;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpType;
import my.mobi.android.apps4u.ftpclient.view.TagView;

import files.FileItem;
import org.apache.commons.net.ftp.FTPFile;

public abstract class HomeActivity extends AppCompatActivity {
    /**
     * Used both as the request code checked in onActivityResult and as the result code handed back
     * when this screen finishes for a restart.
     */
    public static final int REQUIRE_RESTART = 6;
    /**
     * Doubles as the result code set when the screen closes and as the Message.what value that
     * MyHandler turns into a toast.
     */
    public static final int TOAST_MSG = 5;
    /**
     * Read by launchApp; while it is null the lookup there throws, and the catch only prints the
     * trace.
     */
    public static PackageManager mPkgManager;
    /**
     * Emptied at the start of every context-menu selection.
     */
    public static HashSet<String> selectedPaths = new HashSet<>();
    static LinkedList<Short> positionStack = new LinkedList<Short>();
    /**
     * Static, so every instance of this screen shares one history. initActivity clears it and
     * seeds "/", and goOneStepBack appends parents rather than removing entries. Path building
     * elsewhere concatenates names onto the last entry, so entries are expected to end with "/".
     */
    public static LinkedList<String> currentPaths = new LinkedList<String>();
    /**
     * Reloaded from the "show_all_apps" preference on every resume.
     */
    public static boolean SHOW_ALL_APPS = false;
    /**
     * While true, clearAppsListFocus hides the apps list and clears this flag.
     */
    public static boolean isAppsMenu = false;
    public static volatile boolean isSearched = false;
    public static String lastDir = "/";
    /**
     * Replaced in initActivity by the external storage path with a trailing slash, and used as the
     * local target for downloads.
     */
    public String sdcardPath = "/mnt/sdcard/";

    /**
     * Compared case-insensitively with the current path to choose between closing the screen and
     * moving up one level.
     */
    public String rootPath = "/";
    private FtpProfile ftpProfile;
    // The server this screen made; the shared instance may already hold a newer screen's.
    private IFtpServer mFtpServer;
    protected File sdcardFile = null;
    public List<String> copyPaths = new ArrayList<String>();
    public List<String> cutPaths = new ArrayList<String>();
    public boolean desc = false;
    /**
     * True only between initActivity and the next onResume.
     */
    protected boolean isOnCreateCalled = false;
    protected boolean alreadyAccepted = true;
    public boolean mShowHidden = false;
    private SharedPreferences mPrefs = null;
    private TagView titleView;
    /**
     * The handler is given to every browse, delete, download, rename and new-file helper so that
     * their results come back to this screen.
     */
    private volatile Handler handler = new MyHandler(this);
    public boolean showFilePathInSearch = false;


    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The launching intent must carry an FtpProfile under the "ftpprofile" extra; without it
     * ftpProfile is null and the call to getFtptype throws. The views looked up here must already
     * be in the layout.
     */
    public void initActivity() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //display the home

        // The shared history is emptied before "/" is added below, so a new session always starts
        // at the root.
        currentPaths.clear();


        sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // The trailing slash lets sdcardPath serve directly as a directory prefix.
        if (!sdcardPath.endsWith("/")) {
            sdcardPath += "/";
        }

        ftpProfile = (FtpProfile) getIntent().getSerializableExtra("ftpprofile");

        IFtpServer ftpServer = null;
        FtpType ftpType = ftpProfile.getFtptype();
        // Plain FTP gets FTPServer, while both FTPS kinds and any other type get FTPSServer;
        // getFtpServer repeats the same choice.
        switch (ftpType) {
            case FTP:
                ftpServer = new FTPServer(ftpProfile);
                break;
            case FTPS_EXPLICIT:
            case FTPS_Implicit:
                ftpServer = new FTPSServer(ftpProfile);
                break;
            default:
                ftpServer = new FTPSServer(ftpProfile);

        }
        // Publishing the server lets dialogs, tasks and later screens that read FtpServerInstance
        // reuse this connection.
        FtpServerInstance.mInstance.setFtpServer(ftpServer);
        mFtpServer = ftpServer;
        currentPaths.add("/");


        setTitle(ftpProfile.getProfileName());

        AbsListView listView = getAbsListView();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mShowHidden = mPrefs.getBoolean("show_hidden", false);
        showFilePathInSearch = mPrefs.getBoolean("show_file_path_in_search", false);
        // An exception while setting up the listing is printed and skipped, so the title, back
        // button and callbacks below are still set up.
        try {

            FtpFileBrowser ftpFileBrowser = new FtpFileBrowser(ftpServer, handler);
            // The first load passes a null path, unlike onResume, goOneStepBack and refresh, which
            // pass an explicit directory.
            FtpFilesBrowserTask task = new FtpFilesBrowserTask(this, listView, ftpFileBrowser, null);
            task.execute("params");
            // The listener receives the mShowHidden value read just above; a later change read in
            // onResume does not reach it.
            listView.setOnItemClickListener(new FileItemClickListener(this, mShowHidden, handler));
            registerForContextMenu(listView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshSpaceBar();
        ImageView bacImageView = (ImageView) findViewById(R.id.backImageView);
        bacImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        titleView = (TagView) findViewById(R.id.titleTextView);
        // Set after the first listing starts, so that the onResume following creation does not
        // start a second listing.
        isOnCreateCalled = true;
        initThread();
        registerComponentCallbacks(this);


    }


    /**
     * The title is shown as one tag per path segment. For example, "/pub/docs/" gives the tags
     * "pub" and "docs", and "/" gives no tags.
     */
    public void setCurrentTitle(String title) {
        titleView.invalidate();
        List<TagView.Tag> tags = getTags(title);
        titleView.setTags(tags, " ");

    }

    private List<TagView.Tag> getTags(String path) {

        final List<TagView.Tag> list = new ArrayList<TagView.Tag>();
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('/');
        splitter.setString(path);

        while (splitter.hasNext()) {
            String segment = splitter.next();
            // Leading, trailing and doubled slashes produce empty segments, and these are dropped.
            if (segment.length() == 0) continue;
            list.add(new TagView.Tag(segment, Color.parseColor("#607D8B")));
        }

        return list;

    }


    public String getCurrentTitle() {
        return titleView.getText().toString();
    }


    public void onLowMemory() {

    }

    /**
     * The thread is started at minimum priority so it does not compete with the UI thread.
     */
    private void initThread() {
        Thread thread = new Thread() {
            public void run() {
            }
        };
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();


    }


    /**
     * The main file list that subclasses provide, used for listing, context menus and clearing.
     */
    public abstract AbsListView getAbsListView();

    /**
     * The apps list, touched only by clearAppsListFocus.
     */
    public abstract AbsListView getAppsAbsListView();


    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean eventStatus = false;
        // A long back press closes the screen with TOAST_MSG from any directory, whereas a short
        // press goes through onBackPressed and first walks up to the root.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isLongPress()) {
            setResult(TOAST_MSG);
            Toast.makeText(this, "Exit SD Card Manager", Toast.LENGTH_SHORT).show();
            finish();
            eventStatus = true;
        } else {
            eventStatus = super.onKeyLongPress(keyCode, event);
        }

        return eventStatus;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Preferences are read again on every resume so that changes made in settings apply when
        // the user returns.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mShowHidden = mPrefs.getBoolean("show_hidden", false);
        SHOW_ALL_APPS = mPrefs.getBoolean("show_all_apps", false);
        // On resumes after the first, the directory at the end of the history is listed again. If
        // the shared slot is empty, as it is after a previous screen's onDestroy thread has
        // cleared its own server, a fresh server is built from ftpProfile and published.
        if (!isOnCreateCalled) {
            String currentPath = currentPaths.getLast();

            IFtpServer ftpServer = FtpServerInstance.mInstance.getFtpServer();
            if (ftpServer == null) {
                ftpServer = getFtpServer();
                FtpServerInstance.mInstance.setFtpServer(ftpServer);
                mFtpServer = ftpServer;
            }

            FtpFileBrowser ftpFileBrowser = new FtpFileBrowser(ftpServer, handler);
            FtpFilesBrowserTask task = new FtpFilesBrowserTask(this, getAbsListView(), ftpFileBrowser, currentPath);
            task.execute("params");

        } else {
            isOnCreateCalled = false;
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    public void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.ftpclient_option_menu, menu);

        return true;
    }


    /**
     * Subclasses supply the adapter that shows the remote entries with the given sort and
     * visibility options.
     */
    public abstract FileBrowserAdaptor getFileBrowserAdaptor(final Context context, final List<FTPFile> mAllFiles, final boolean mShowHidden, final SortBy sortBy, boolean desc);

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.ftpclient_context_menu, menu);

    }


    protected void showNewFileDialog() {
        NewFileDialog newFileDialog = new NewFileDialog(this, handler, FtpServerInstance.mInstance.getFtpServer());
        newFileDialog.buildDialog().show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int curId = item.getItemId();
        boolean result = false;
        if (curId == R.id.newitem) {
            createNewFileOrFolder();
            result = true;
        } else if (curId == android.R.id.home) {
            setResult(TOAST_MSG);
            finish();

            result = super.onOptionsItemSelected(item);

        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        selectedPaths.clear();

        // The position from the context menu indexes the adapter of the main list, and that entry
        // is what every action below works on.
        AdapterView.AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();


        int modelIndex = aInfo.position;
        boolean result = false;
        FileBrowserAdaptor adap = (FileBrowserAdaptor) getAbsListView().getAdapter();

        FTPFile fileItem = adap.getItem(modelIndex);
        int curId = item.getItemId();
        if (curId == R.id.renamecontextmenuitem) {
            showRenameDialog(modelIndex);
            result = true;
        } else if (curId == R.id.deletecontextmenuitem) {
            // The remote path is the current directory plus the entry name; for example "/pub/"
            // and "a.txt" give "/pub/a.txt".
            String fileToDelete = currentPaths.getLast() + fileItem.getName();
            FtpFileDelete fileDelete = new FtpFileDelete(FtpServerInstance.mInstance.getFtpServer(), handler);

            DeleteFileTask dt = new DeleteFileTask(this, fileToDelete, fileDelete);
            dt.execute("params");
            result = true;
        } else if (curId == R.id.downloadcontextmenuitem) {
            // Downloads always go to the external storage root, whatever local folder was last
            // used.
            String curPath = sdcardPath;
            FtpFileDownloader fileDownloader = new FtpFileDownloader(FtpServerInstance.mInstance.getFtpServer(), handler);
            // The task receives the remote parent directory, the entry name, the local target and
            // whether the entry is a directory.
            DownloadFileTask task = new DownloadFileTask(this, currentPaths.getLast(), fileItem.getName(), curPath, fileDownloader, fileItem.isDirectory());
            task.execute("params");


            result = true;
        } else if (curId == R.id.detailscontextmenuitem) {
            FilePropertiesDialog fileDetails = new FilePropertiesDialog(this, fileItem);
            fileDetails.buildDialog().show();

            result = true;
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    public void onBackPressed() {

        String last = currentPaths.getLast();

        // At the root the screen closes with TOAST_MSG; anywhere else it moves up one level.
        // getLast throws on an empty history, which initActivity prevents by seeding "/".
        if (last != null && last.equalsIgnoreCase(rootPath)) {
            setResult(TOAST_MSG);
            finish();
        } else {
            goOneStepBack(last);
        }

    }


    protected void onDestroy() {
        super.onDestroy();
        if (mFtpServer != null) {
            // Runs on its own thread so a slow disconnect does not hold up teardown. The shared
            // instance is cleared only after disconnect returns, and only if it still holds this
            // screen's server.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mFtpServer.disconnect();
                    if (FtpServerInstance.mInstance.getFtpServer() == mFtpServer) {
                        FtpServerInstance.mInstance.setFtpServer(null);
                    }
                }
            }).start();
        }
        unregisterComponentCallbacks(this);
    }

    public void goOneStepBack(String last) {

        if (!last.equalsIgnoreCase(rootPath)) {
            String lastSegment = null;
            String parent = null;
            // Strips the last segment to reach the parent. For example, "/pub/docs/" splits into
            // ["", "pub", "docs"], so lastSegment is "docs/", found at index 5, and parent becomes
            // "/pub/". A path without the trailing slash makes lastIndexOf return -1, substring
            // throws, and the catch falls back to the root.
            try {
                String segments[] = last.split("/");
                lastSegment = segments[segments.length - 1] + "/";
                parent = last.substring(0, last.lastIndexOf(lastSegment));

            } catch (Exception e1) {
                e1.printStackTrace();
                parent = rootPath;
            }

            // The parent is appended rather than the last entry removed, so the history grows with
            // each step up while getLast still names the directory on screen.
            currentPaths.add(parent);
            setCurrentTitle(parent);
            // The shared server is used here, not mFtpServer, so a server rebuilt in onResume is
            // used as well.
            FtpFileBrowser ftpFileBrowser = new FtpFileBrowser(FtpServerInstance.mInstance.getFtpServer(), handler);
            FtpFilesBrowserTask task = new FtpFilesBrowserTask(this, getAbsListView(), ftpFileBrowser, parent);
            task.execute("params");
        }

    }


    public void clearAppsListFocus() {


        // Only acts while the apps list is flagged as showing; it hides the list and stops its
        // context menu.
        if (isAppsMenu) {
            isAppsMenu = false;
            AbsListView appsListView = getAppsAbsListView();
            appsListView.setVisibility(View.INVISIBLE);
            appsListView.requestLayout();
            appsListView.clearFocus();
            unregisterForContextMenu(appsListView);

        }
    }


    public void refresh(final int sortType, final SortBy sortBy, final List<FileItem> mAllFiles) {

    }

    /**
     * MyHandler calls this with the last history entry when a helper posts message -1, so a
     * finished operation relists the directory on screen.
     */
    public void refresh(String currentPath) {
        FtpFileBrowser ftpFileBrowser = new FtpFileBrowser(FtpServerInstance.mInstance.getFtpServer(), handler);
        FtpFilesBrowserTask task = new FtpFilesBrowserTask(this, getAbsListView(), ftpFileBrowser, currentPath);
        task.execute("params");

    }


    protected void refreshSpaceBar() {

    }

    /**
     * The dialog receives the adapter index and resolves the entry to rename itself.
     */
    protected void showRenameDialog(int modelIndex) {
        FtpFileRename fileRename = new FtpFileRename(FtpServerInstance.mInstance.getFtpServer(), handler);
        RenameDialog renameDialog = new RenameDialog(this, modelIndex, fileRename);
        renameDialog.buildDialog().show();
    }


    protected void createNewFileOrFolder() {
        showNewFileDialog();
    }


    public void launchApp(final ApplicationInfo appInfo) {

        try {
            // A package with no launch intent is skipped silently; any exception is printed and
            // swallowed.
            final Intent intent = mPkgManager.getLaunchIntentForPackage(appInfo.packageName);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void installPackage(final File file) {
        // The INSTALL_NON_MARKET_APPS setting defaults to 0 when absent. A non-zero value opens
        // the system installer for the file, and zero shows a dialog offering the application
        // settings.
        int nonMarketApps = Settings.Secure.getInt(getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        if (nonMarketApps != 0) {
            try {
                final Intent promptInstall = new Intent();
                promptInstall.setAction(Intent.ACTION_VIEW);
                promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                promptInstall.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                startActivity(promptInstall);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.settings_opt_label, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    final Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_SETTINGS");
                    startActivity(intent);
                }
            });
            // Cancel only dismisses the dialog.
            builder.setNegativeButton(R.string.cancel_label,
                    new DialogInterface.OnClickListener() {
                        public void onClick(
                                final DialogInterface dialog,
                                final int which) {
                        }
                    });
            builder.setMessage(R.string.install_nonmarket_not_allowed).create().show();
        }
    }

    private void uninstallApp(final ApplicationInfo appInfo) {
        try {
            // A "package:" URI with ACTION_DELETE asks the system to uninstall that package.
            final Uri packageURI = Uri.parse("package:" + appInfo.packageName);
            final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(uninstallIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // When a child screen started with REQUIRE_RESTART returns, this screen closes too. It
            // passes its title under "path" with the same code, so the restart request moves up
            // the chain. Other request codes are ignored.
            case REQUIRE_RESTART: {
                Intent intent = new Intent();
                intent.putExtra("path", getTitle());
                setResult(REQUIRE_RESTART, intent);
                finish();
                break;
            }
        }
    }


    public void clearMainListView() {

        {
            AbsListView absListView = getAbsListView();
            if (absListView != null) {
                // The adapter is cleared only if one is set, and the empty view is then hidden so
                // the cleared list shows no empty message. The context menu is unregistered
                // whenever the view exists.
                if (absListView.getAdapter() != null) {
                    FileBrowserAdaptor adaptor = (FileBrowserAdaptor) absListView.getAdapter();
                    adaptor.clear();
                    if (absListView.getEmptyView() != null) {
                        absListView.getEmptyView().setVisibility(View.INVISIBLE);
                    }
                }
                absListView.requestLayout();
                absListView.clearFocus();
                unregisterForContextMenu(absListView);
            }
        }

    }


    /**
     * The shortcut is requested through a launcher broadcast and opens MainActivity with the path
     * under "SHORT_CUT_PATH". The success toast only means the broadcast was sent, not that a
     * launcher accepted it.
     */
    private void createShortCut(String directoryName, String path) {
        try {
            Intent shortcutIntent = new Intent(getApplicationContext(), MainActivity.class);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shortcutIntent.putExtra("SHORT_CUT_PATH", path);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, directoryName);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.directory_icon));
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addIntent);
            Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the direct children of parent, including hidden ones only when mShowHidden is set.
     * Each subdirectory's matches are gathered through ImageUtils.listFiles, and every child whose
     * name the filter accepts is added as well, so a matching directory appears together with its
     * matches. A null listing returns an empty list.
     */
    public ArrayList<String> search(FilenameFilter filenameFilter, boolean searchSubDirectories, File parent) {
        ArrayList<String> foundFiles = new ArrayList<String>();
        File[] files = null;
        if (mShowHidden) {
            files = parent.listFiles();
        } else {
            files = parent.listFiles(NotHiddenFileFilter.NOT_HIDDEN);
        }


        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    try {
                        foundFiles.addAll(ImageUtils.listFiles(file, searchSubDirectories, filenameFilter, mShowHidden));
                    } catch (StackOverflowError e) {
                        // too deep a tree: keep the results found so far
                    }
                }
                if (filenameFilter.accept(parent, file.getName()))
                    foundFiles.add(file.getAbsolutePath());
            }
        }

        return foundFiles;
    }

    public void onPause() {
        super.onPause();

    }

    /**
     * Makes the same protocol choice as initActivity and is used by onResume when the shared slot
     * is empty. ftpProfile must already be set by initActivity.
     */
    private IFtpServer getFtpServer() {
        IFtpServer ftpServer = null;
        FtpType ftpType = ftpProfile.getFtptype();
        switch (ftpType) {
            case FTP:
                ftpServer = new FTPServer(ftpProfile);
                break;
            case FTPS_EXPLICIT:
            case FTPS_Implicit:
                ftpServer = new FTPSServer(ftpProfile);
                break;
            default:
                ftpServer = new FTPSServer(ftpProfile);

        }

        return ftpServer;
    }

    /**
     * Subclasses build an adapter for the given directory and visibility setting.
     */
    public abstract FileBrowserAdaptor getFileBrowserAdaptor(HomeActivity homeActivity, boolean mShowHidden, String currentPath, boolean isOnCreateCalled);

    /**
     * A static nested class that holds the activity in an explicit field. It processes messages on
     * the thread that created the activity.
     */
    private static class MyHandler extends Handler {
        private HomeActivity mHomeActivity;

        public MyHandler(HomeActivity activity) {
            this.mHomeActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // A value of -1 relists the current directory. TOAST_MSG shows the string stored under
            // "Toast" in the message data. Other values are ignored.
            if (msg.what == -1) {
                mHomeActivity.refresh(currentPaths.getLast());
            } else if (msg.what == TOAST_MSG) {
                String text = (String) msg.getData().get("Toast");
                Toast.makeText(mHomeActivity, text, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Subclasses supply the intent used for notifications about this screen.
     */
    public abstract Intent getNotificationIntent();


}
