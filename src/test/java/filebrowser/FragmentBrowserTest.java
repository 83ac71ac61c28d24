/*
 * Robolectric tests that drive the file browser activity over a temporary folder set up as the
 * device storage. They cover the drawer shortcuts, stepping into a folder and back, handing
 * pictures to the gallery and acting on its delete result, thumbnail loading, opening a text file
 * through a chooser, launch shortcuts, new folders and paste. Each test builds a fresh Browser
 * over the four entries made in setUp and waits for the expected rows before it acts. It then
 * checks the intents the activity started, its current path, or the files on disk. The activity
 * shadow captures started intents without running them, so tests that follow one into the gallery
 * build that activity themselves from the captured intent.
 */
package filebrowser;

import static my.mobi.android.apps4u.sdcardmanager.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import app.filebrowser.DrawerItem;
import app.filebrowser.ThumbnailLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import my.mobi.android.apps4u.sdcardmanager.DocumentsActivity;
import my.mobi.android.apps4u.sdcardmanager.PhotosActivity;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.TestSupport;
import my.mobi.android.apps4u.sdcardmanager.applist.AppsListActivity;
import my.mobi.android.apps4u.sdcardmanager.gallery.GalleryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/** Browsing storages in the fragment browser, the gallery, shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class FragmentBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The storage folder returned by TestSupport.useAsStorage; paths the activity reports are
     * compared against it with a trailing slash added.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        // The root ends up holding "Sub", "a.png", "b.jpg" and "notes.txt", the four rows most
        // tests wait for; the picture files hold short text rather than image data unless a test
        // overwrites them.
        root = TestSupport.useAsStorage(tmp.newFolder("sdcard"));
        write(root, "a.png", "png");
        write(root, "b.jpg", "jpg");
        write(root, "notes.txt", "notes");
        write(root, "Sub/inner.txt", "inner");
    }

    @Test
    public void drawerOpensPhotosDocumentsAndApps() {
        Browser browser = new Browser();
        ListView drawer = browser.activity.findViewById(R.id.left_drawer);
        String[] names = {"Photos", "Documents", "Apps"};
        Class<?>[] screens = {PhotosActivity.class, DocumentsActivity.class, AppsListActivity.class};
        // For each name, every drawer row is scanned and the matching one clicked;
        // getNextStartedActivity then yields and removes the intent of that click. If no row
        // matches, it returns null and the assertion fails with an exception.
        for (int i = 0; i < names.length; i++) {
            for (int position = 0; position < drawer.getCount(); position++) {
                if (names[i].equals(((DrawerItem) drawer.getItemAtPosition(position)).getName())) {
                    drawer.performItemClick(null, position, position);
                }
            }
            assertEquals(screens[i].getName(),
                    shadowOf(browser.activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void browsesIntoTheSubfolderAndBack() {
        Browser browser = new Browser();
        browser.waitFor("Sub", "a.png", "b.jpg", "notes.txt");
        // Opening a folder row browses into it, so the list changes to its one file and the
        // current path gains "Sub/".
        browser.open("Sub");
        browser.waitFor("inner.txt");
        assertEquals(root + "/Sub/", browser.activity.getCurrentPath());

        // The first back returns to the root listing; the second, already at the root, finishes
        // the activity.
        browser.activity.onBackPressed();
        browser.waitFor("Sub", "a.png", "b.jpg", "notes.txt");
        assertEquals(root + "/", browser.activity.getCurrentPath());
        browser.activity.onBackPressed();
        assertTrue(browser.activity.isFinishing());
    }

    @Test
    public void opensTheImageInTheGalleryAndPagesToTheNext() {
        Browser browser = new Browser();
        browser.waitFor("Sub", "a.png", "b.jpg", "notes.txt");
        browser.open("a.png");
        // Opening a picture starts the gallery instead of browsing, and the captured intent is
        // used below to build a real GalleryActivity.
        Intent intent = shadowOf(browser.activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals("a.png", gallery.getTitle().toString());
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        // Of the four root entries only a.png and b.jpg are pictures, so the pager has two pages;
        // moving to page 1 changes the title to b.jpg.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals("b.jpg", gallery.getTitle().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryShowsThePictureUnderNativeGraphics() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(root, "a.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Browser browser = new Browser();
        browser.waitFor("Sub", "a.png", "b.jpg", "notes.txt");
        browser.open("a.png");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(browser.activity).getNextStartedActivity()).setup().get();
        // Child 0 of the pager is the page built for the opened picture.
        ImageView shown = (ImageView) ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getChildAt(0);
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aThumbnailLeavesItsPictureClosed() throws Exception {
        Browser browser = new Browser();
        // The picture sits in Sub while the browser shows the root, so any open descriptor on it
        // can only come from the loader call below.
        File picture = write(root, "Sub/c.png", "png"); // a picture no row shows
        // Maximum size 1,048,576 in the units of the cache's sizeOf.
        LruCache<String, Bitmap> cache = new LruCache<>(1 << 20);
        ThumbnailLoader loader = new ThumbnailLoader(Thread.NORM_PRIORITY, cache);
        loader.start();
        ImageView icon = new ImageView(browser.activity);
        // The tag holds the same absolute path the cache is keyed by below.
        icon.setTag(picture.getAbsolutePath());
        loader.display(picture, false, icon, 48, false, browser.activity);
        // A bitmap cached under the path means loading has finished, so any descriptor the loader
        // opened should be closed by now.
        TestSupport.idleUntil(() -> cache.get(picture.getAbsolutePath()) != null);
        // Symbolic links are resolved because the links in /proc/self/fd name the resolved path of
        // each open file.
        String real = picture.toPath().toRealPath().toString();
        // Each entry of /proc/self/fd (Linux only) is a link to a file this process holds open;
        // none may point at the picture. A descriptor that closes while being read throws
        // IOException and is counted as not matching.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertEquals(0, fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().equals(real);
                } catch (IOException e) {
                    return false;
                }
            }).count());
        }
    }

    @Test
    public void picturesDeletedInTheGalleryAreDeleted() {
        Browser browser = new Browser();
        browser.waitFor("Sub", "a.png", "b.jpg", "notes.txt");
        browser.open("b.jpg");
        Intent intent = shadowOf(browser.activity).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // The delete menu item must end the gallery with RESULT_DELETE; that result and its intent
        // are then handed to the browser by hand, since Robolectric does not pass results between
        // activities.
        shadowOf(gallery).clickMenuItem(R.id.action_delete);
        assertEquals(GalleryActivity.RESULT_DELETE, shadowOf(gallery).getResultCode());

        shadowOf(browser.activity).receiveResult(intent, GalleryActivity.RESULT_DELETE, shadowOf(gallery).getResultIntent());
        // b.jpg has gone both from the rows and from disk.
        browser.waitFor("Sub", "a.png", "notes.txt");
        assertFalse(new File(root, "b.jpg").exists());
    }

    @Test
    public void aTextFileOpensInTheChosenApp() throws Exception {
        // Two activities of one package are registered: a viewer that accepts VIEW with the
        // DEFAULT category for text/plain, and a launcher that accepts only MAIN with LAUNCHER.
        // The first item of the dialog that opening the text file shows must start the viewer,
        // with VIEW and a data URI ending in the file's name.
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName viewer = new ComponentName("com.example.editor", "com.example.editor.ViewActivity");
        ComponentName launcher = new ComponentName("com.example.editor", "com.example.editor.MainActivity");
        apps.addActivityIfNotPresent(viewer);
        apps.addActivityIfNotPresent(launcher);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataType("text/plain");
        apps.addIntentFilterForActivity(viewer, view);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        apps.addIntentFilterForActivity(launcher, main);

        Browser browser = new Browser();
        browser.waitFor("Sub", "a.png", "b.jpg", "notes.txt");
        browser.open("notes.txt");
        shadowOf(Browser.dialog()).clickOnItem(0);
        Intent open = shadowOf(browser.activity).getNextStartedActivity();
        assertEquals(viewer, open.getComponent());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("notes.txt", open.getData().getLastPathSegment());
    }

    @Test
    public void aShortcutOpensAtItsFolder() {
        // The shortcut path has no trailing slash, yet the browser reports it with one, as for
        // paths reached by browsing.
        Intent shortcut = new Intent().putExtra("SHORT_CUT_PATH", root + "/Sub");
        Browser browser = new Browser(shortcut);
        browser.waitFor("inner.txt");
        assertEquals(root + "/Sub/", browser.activity.getCurrentPath());
    }

    @Test
    public void aNewFolderAtAShortcutsFolderGoesInsideIt() {
        Browser browser = new Browser(new Intent().putExtra("SHORT_CUT_PATH", root + "/Sub"));
        browser.waitFor("inner.txt");
        // The new folder dialog's spinner is moved to its second entry, the one that must make a
        // folder here, then named "Deeper". The folder must land inside Sub, the shortcut's
        // folder, not in the root.
        browser.menu(R.id.action_new_folder);
        Browser.dialog().<android.widget.Spinner>findViewById(R.id.fileTypesSpinner).setSelection(1);
        Browser.answer("Deeper");
        browser.waitFor("inner.txt", "Deeper");
        assertTrue(new File(root, "Sub/Deeper").isDirectory());
    }

    @Test
    public void aPasteIntoTheShownFolderListsItAgain() {
        Browser browser = new Browser();
        browser.waitFor("Sub", "a.png", "b.jpg", "notes.txt");
        // notes.txt is marked and copied in the root, then pasted inside Sub; the Sub listing must
        // show it, and the root copy must still exist because a copy leaves its source in place.
        browser.check("notes.txt");
        browser.menu(R.id.action_copy);
        browser.open("Sub");
        browser.waitFor("inner.txt");
        browser.menu(R.id.action_paste);
        browser.waitFor("inner.txt", "notes.txt");
        assertTrue(new File(root, "notes.txt").exists());
    }
}
