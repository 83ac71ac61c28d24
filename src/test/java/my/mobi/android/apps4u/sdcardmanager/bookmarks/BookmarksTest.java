/*
 * Drives the Bookmarks screen end to end under Robolectric. Setup points storage at a temporary
 * folder holding Music and Work, and saves three folder bookmarks through the activity's store,
 * including Gone, which has no folder. It then opens the screen from the drawer and waits until
 * its list settles at two entries. The tests check the listed order, that clicking an entry opens
 * that folder in the file browser, and that the store itself no longer holds the dead bookmark.
 */
package my.mobi.android.apps4u.sdcardmanager.bookmarks;

import static my.mobi.android.apps4u.sdcardmanager.TestSupport.idleUntil;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.write;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import filebrowser.FileBrowserFragment;
import my.mobi.android.apps4u.sdcardmanager.MainActivity;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Bookmarks screen in the fragment browser's drawer. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private MainActivity activity;
    private BookmarkListFragment fragment;

    @Before
    public void setUp() throws Exception {
        root = TestSupport.useAsStorage(tmp.newFolder("sdcard"));
        write(root, "Music/song.mp3", "la");
        write(root, "Work/plan.txt", "plan");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoomarkFetcher store = activity.getBookmarkStore();
        // Gone gets a bookmark but no folder on disk, so it is the one expected to disappear.
        for (String name : new String[] {"Music", "Work", "Gone"}) {
            Bookmark bookmark = new Bookmark(name);
            bookmark.setPath(root + "/" + name);
            bookmark.setType("dir");
            store.createBookMark(bookmark);
        }
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // The Bookmarks entry is taken to sit third from the end of the drawer list; with ten
        // drawer items, for example, that is position 7.
        int bookmarks = drawer.getCount() - 3;
        drawer.performItemClick(null, bookmarks, bookmarks);
        // The fragment swap does not happen at once, so the lookup waits until the content frame
        // holds the bookmark list.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BookmarkListFragment);
        fragment = (BookmarkListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Waiting for exactly two rows means the dead Gone bookmark has already been dropped, and
        // the rows come out newest first.
        idleUntil(() -> fragment.getListAdapter().getCount() == 2);
    }

    @Test
    public void listsTwoBookmarks() {
        assertEquals("Work", ((Bookmark) fragment.getListAdapter().getItem(0)).getName());
        assertEquals("Music", ((Bookmark) fragment.getListAdapter().getItem(1)).getName());
    }

    @Test
    public void openingOneShowsThatFolderInTheBrowser() {
        // Position 1 is Music, per the order checked in listsTwoBookmarks.
        fragment.getListView().performItemClick(null, 1, 1);
        idleUntil(() -> {
            Object content = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return content instanceof FileBrowserFragment && ((FileBrowserFragment) content).getFileAdapter() != null
                    && ((FileBrowserFragment) content).getFileAdapter().getCount() == 1;
        });
        FileBrowserFragment browser = (FileBrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("song.mp3", browser.getFileAdapter().getItem(0).getName());
        // The current path ends in a slash, unlike the path stored on the bookmark.
        assertEquals(root + "/Music/", activity.getCurrentPath());
    }

    @Test
    public void aDeadOneIsPruned() {
        List<String> paths = new ArrayList<>();
        for (Bookmark bookmark : activity.getBookmarkStore().getBookmarks())
            paths.add(bookmark.getPath());
        assertEquals(List.of(root + "/Work", root + "/Music"), paths);
    }
}
