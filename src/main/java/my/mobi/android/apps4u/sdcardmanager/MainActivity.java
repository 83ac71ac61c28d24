/*
 * Builds the main screen: a drawer of the storages found at start, followed by fixed entries,
 * beside a content frame. Choosing a storage or Bookmarks puts a new fragment in the frame;
 * Photos, Documents, Apps and Settings start other activities. The browser fragment reports its
 * folder through setCurrentPath, and Back uses that path to walk up toward the storage's top
 * folder. The two static lists are shared with other code for paste and scroll restore. storages
 * must be filled before the drawer is built or a browser is shown, and drawerToggle must exist
 * before onPostCreate and menu handling.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.filebrowser.BaseApplication;
import app.filebrowser.DrawerItem;
import app.filebrowser.ListEntry;
import app.filebrowser.ThumbnailLoader;
import filebrowser.FileBrowserFragment;
import files.FileItem;
import my.mobi.android.apps4u.sdcardmanager.applist.AppsListActivity;
import my.mobi.android.apps4u.sdcardmanager.bookmarks.Bookmark;
import my.mobi.android.apps4u.sdcardmanager.bookmarks.BookmarkListFragment;
import my.mobi.android.apps4u.sdcardmanager.bookmarks.BoomarkFetcher;
import my.mobi.android.apps4u.sdcardmanager.filebrowser.FileListCallback;
import my.mobi.android.apps4u.sdcardmanager.ui.Preferences;

/**
 * The fragment browser: a navigation drawer (the storages, Photos, Documents, Bookmarks,
 * Settings) beside a content frame that shows a FileBrowserFragment for the chosen storage, or the
 * bookmarks. A launcher shortcut opens it at the folder in its SHORT_CUT_PATH extra.
 */
public class MainActivity extends AppCompatActivity implements FileListCallback, BookmarkListFragment.Callbacks {

    /** The items copied for a later paste. */
    public static final List<FileItem> selectedFiles = new ArrayList<>();

    /** The first visible row of each folder entered, restored on the way back. */
    public static final LinkedList<Short> scrollPositions = new LinkedList<>();

    /**
     * The folder the browser last reported, usually ending in "/"; null while the bookmarks are
     * shown, so Back then falls through to the default action.
     */
    private String currentPath;
    /**
     * Index 0 is always the internal storage; drawer rows 0 to size-1 map one to one onto this
     * list.
     */
    private List<ListEntry> storages;
    /**
     * The storage of the browser now shown; Back stops at its path.
     */
    private ListEntry storage;
    private BoomarkFetcher bookmarkStore;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run first: the drawer rows, storageOf and selectDrawerItem all index into this
        // list.
        storages = findStorages();
        List<DrawerItem> items = new ArrayList<>();
        for (ListEntry entry : storages) {
            items.add(new DrawerItem(entry.getName(), R.drawable.directory_icon, true));
        }
        // These fixed rows follow the storages in this exact order, which selectDrawerItem relies
        // on; reordering them changes what each row opens.
        items.add(new DrawerItem("Photos", R.drawable.jpeg, true));
        items.add(new DrawerItem("Documents", R.drawable.doc, true));
        items.add(new DrawerItem("Bookmarks", R.drawable.bookmark, true));
        items.add(new DrawerItem("Apps", R.drawable.apps, true));
        items.add(new DrawerItem(getString(R.string.settings_opt_label), R.drawable.settings, true));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new DrawerAdapter(items));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before the content changes.
                drawerLayout.closeDrawer(drawerList);
                selectDrawerItem(position);
            }
        });
        // Handles the home button and the drawer indicator; it is also used by onPostCreate,
        // onOptionsItemSelected and onConfigurationChanged.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Only on first creation; on recreation the fragment manager restores the frame's fragment
        // itself.
        if (savedInstanceState == null) {
            // With no extra the path is null, so storageOf returns the internal storage and
            // showBrowser leaves out SHORT_CUT_PATH.
            String shortcutPath = getIntent().getStringExtra("SHORT_CUT_PATH");
            showBrowser(storageOf(shortcutPath), shortcutPath);
        }
    }

    /**
     * The device's storage, then each memory card (found through the app's folders on it).
     */
    private List<ListEntry> findStorages() {
        List<ListEntry> list = new ArrayList<>();
        // Id 0 and the primary external storage path.
        list.add(new ListEntry(0, "Internal Storage", Environment.getExternalStorageDirectory().getAbsolutePath()));
        File[] appDirs = ContextCompat.getExternalFilesDirs(this, null);
        // Index 0 is the app folder on primary storage, already added above, so the loop starts at
        // 1; entries are null for volumes that are not available.
        for (int i = 1; i < appDirs.length; i++) {
            if (appDirs[i] == null)
                continue;
            String path = appDirs[i].getAbsolutePath();
            // Cutting at "/Android/" gives the volume root, e.g.
            // "/storage/CARD/Android/data/pkg/files" gives root "/storage/CARD" and tag "CARD".
            int end = path.indexOf("/Android/");
            // Paths without "/Android/", or that start with it, are skipped.
            if (end > 0) {
                File root = new File(path.substring(0, end));
                ListEntry card = new ListEntry(i, "SD Card", root.getAbsolutePath());
                // The card is written through its tree URI, found by the card's folder name.
                card.setTag(root.getName());
                card.setSelected(true);
                list.add(card);
            }
        }
        return list;
    }

    /**
     * Returns the first storage whose path prefixes path, checking internal storage first; null or
     * unmatched paths fall back to internal storage.
     */
    private ListEntry storageOf(String path) {
        for (ListEntry entry : storages) {
            if (path != null && path.startsWith(entry.getPath()))
                return entry;
        }
        return storages.get(0);
    }

    private ArrayList<String> storagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (ListEntry entry : storages)
            paths.add(entry.getPath());
        return paths;
    }

    private boolean showHidden() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_hidden", false);
    }

    /**
     * Shows the storage in a new browser, at path when it is given.
     */
    private void showBrowser(ListEntry entry, String path) {
        storage = entry;
        Bundle args = new Bundle();
        // Read anew for each browser, so a changed setting applies to the next browser shown.
        args.putBoolean("show_hidden", showHidden());
        args.putStringArrayList("STORAGE_PATHS", storagePaths());
        args.putSerializable("memCard", entry);
        if (path != null)
            args.putString("SHORT_CUT_PATH", path);
        FileBrowserFragment fragment = new FileBrowserFragment();
        fragment.setArguments(args);
        // The new browser starts a fresh folder stack, so saved scroll rows from the old one must
        // not be restored.
        scrollPositions.clear();
        // replace without a back stack: the old fragment is dropped, and Back never returns to it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        setTitle(entry.getName());
        // Rebuilds the options menu, whose contents depend on the fragment in the frame.
        invalidateOptionsMenu();
    }

    private void selectDrawerItem(int position) {
        // Rows after the storages count from 0. With 2 storages, row 2 gives 0 (Photos) and row 6
        // gives 4, which reaches the final else (Settings).
        int screen = position - storages.size();
        if (screen < 0) {
            showBrowser(storages.get(position), null);
        } else if (screen == 0 || screen == 1) {
            Intent intent = new Intent(this, screen == 0 ? PhotosActivity.class : DocumentsActivity.class);
            intent.putStringArrayListExtra("STORAGE_PATHS", storagePaths());
            intent.putExtra("show_hidden", showHidden());
            startActivity(intent);
        } else if (screen == 2) {
            // Clearing the path makes Back skip folder navigation while the bookmarks are shown.
            currentPath = null;
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new BookmarkListFragment()).commit();
            setTitle("Bookmarks");
            getSupportActionBar().setSubtitle(null);
            invalidateOptionsMenu();
        } else if (screen == 3) {
            startActivity(new Intent(this, AppsListActivity.class));
        } else {
            startActivity(new Intent(this, Preferences.class));
        }
    }

    private Fragment content() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the browser gets the browser menu; the bookmarks screen gets an empty menu.
        if (content() instanceof FileBrowserFragment)
            getMenuInflater().inflate(R.menu.browser_option_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens and closes the drawer; the other items go to the fragment.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;
        // Other items go through the activity's default dispatch, which also passes them to the
        // fragments.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the indicator to the drawer state restored in onCreate.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Back closes the drawer, then goes up one folder until the storage's top folder.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
            return;
        }
        Fragment fragment = content();
        // Folder navigation only applies when a browser is shown and has reported a path.
        if (fragment instanceof FileBrowserFragment && currentPath != null) {
            File current = new File(currentPath);
            File parent = current.getParentFile();
            // File drops a trailing separator, so "/storage/CARD/" equals "/storage/CARD". From
            // "/storage/CARD/Music/" Back goes to "/storage/CARD"; the next Back matches the
            // storage path and falls through to super.
            if (parent != null && !current.equals(new File(storage.getPath()))) {
                // The subtitle and path are updated before the fragment reloads the parent folder.
                setCurrentPath(parent.getAbsolutePath() + "/");
                ((FileBrowserFragment) fragment).navigateBack(parent.getAbsolutePath());
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void setCurrentPath(String path) {
        // The path is also shown as the action bar subtitle.
        currentPath = path;
        getSupportActionBar().setSubtitle(path);
    }

    @Override
    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Shows the bookmarked folder, or the folder of a bookmarked file, in the browser.
     */
    @Override
    public void openBookmark(Bookmark bookmark) {
        // A bookmarked file opens at its parent folder.
        String path = bookmark.isDirectory() ? bookmark.getPath() : new File(bookmark.getPath()).getParent();
        // Choosing the storage by path lets Back stop at that storage's top folder.
        showBrowser(storageOf(path), path);
    }

    @Override
    public BoomarkFetcher getBookmarkStore() {
        // Created on first use and kept for the activity's lifetime.
        if (bookmarkStore == null)
            bookmarkStore = new BoomarkFetcher(this);
        return bookmarkStore;
    }

    @Override
    public ThumbnailLoader getThumbnailLoader() {
        // The cast requires the app's Application class to extend BaseApplication.
        return ((BaseApplication) getApplication()).getThumbnailLoader();
    }

    /** Drawer rows: an icon and a name. */
    private class DrawerAdapter extends ArrayAdapter<DrawerItem> {

        DrawerAdapter(List<DrawerItem> items) {
            // Resource 0 is passed because getView inflates its own layout.
            super(MainActivity.this, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; only its icon and name are reset.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.drawer_item, parent, false);
            DrawerItem item = getItem(position);
            ((ImageView) convertView.findViewById(R.id.drawer_icon)).setImageResource(item.getIconResId());
            ((TextView) convertView.findViewById(R.id.drawer_name)).setText(item.getName());
            return convertView;
        }
    }
}
