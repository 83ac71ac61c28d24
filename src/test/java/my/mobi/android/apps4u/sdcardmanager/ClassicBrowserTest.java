/*
 * Drives the home browser activity under Robolectric, with a temporary folder standing in as
 * storage, and checks folder ordering, moving into a subfolder and back, grid mode, and how
 * select-all and unselect-all behave in recycled cells. setUp gives every test the same three
 * entries: two files and a folder holding one file. The listing is not read right after setup;
 * each test polls with idleUntil until the adapter exists and has the expected count.
 */
package my.mobi.android.apps4u.sdcardmanager;

import static my.mobi.android.apps4u.sdcardmanager.TestSupport.idleUntil;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ClassicBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;

    @Before
    public void setUp() throws Exception {
        // useAsStorage returns the folder the app treats as its storage root, and the title checks
        // compare against that folder's absolute path.
        root = TestSupport.useAsStorage(tmp.newFolder("sdcard"));
        // b.txt is written before a.txt, so the later name-order check cannot pass just because
        // the files were created in that order.
        TestSupport.write(root, "b.txt", "bb");
        TestSupport.write(root, "a.txt", "a");
        TestSupport.write(root, "sub/inner.txt", "inner");
    }

    @Test
    public void listModeBrowsesIntoSubfolderAndBack() {
        HomeActivity activity = Robolectric.setupActivity(ListModeHomeActivity.class);
        AbsListView list = activity.getAbsListView();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Folders come before files, so "sub" leads even though "a.txt" sorts before it by name.
        assertEquals(Arrays.asList("sub", "a.txt", "b.txt"), rows(list));
        // The title is the folder's absolute path with a trailing slash.
        assertEquals(root.getAbsolutePath() + "/", activity.getCurrentTitle());

        list.performItemClick(null, 0, 0);
        // Waits on both the title and the one-row count, so the assertion below does not read the
        // root listing before it is replaced.
        idleUntil(() -> activity.getCurrentTitle().endsWith("/sub/") && list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("inner.txt"), rows(list));

        // The first back press returns to the parent folder. A second press at the storage root
        // finishes the activity instead.
        activity.onBackPressed();
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(root.getAbsolutePath() + "/", activity.getCurrentTitle());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gridModeShowsTheFolder() {
        // The view mode is committed before the activity is created so that it is already stored
        // when the activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("view_mode", "grid").commit();
        HomeActivity activity = Robolectric.setupActivity(GridModeHomeActivity.class);
        AbsListView grid = activity.getAbsListView();
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Only the start of the first grid row is checked, because the row text may carry more
        // than the folder name.
        assertTrue(rows(grid).get(0).startsWith("sub"));
    }

    /** An item shown in a recycled cell that already has the select-all state keeps the selection. */
    @Test
    public void selectAllAndUnselectAllHoldInRecycledCells() {
        // In the listing sub, a.txt, b.txt, this file is at adapter position 2.
        String b = new File(root, "b.txt").getAbsolutePath();
        for (String mode : Arrays.asList("list", "grid")) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("view_mode", mode).commit();
            HomeActivity activity = mode.equals("grid") ? Robolectric.setupActivity(GridModeHomeActivity.class)
                    : Robolectric.setupActivity(ListModeHomeActivity.class);
            AbsListView list = activity.getAbsListView();
            idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            Adapter adapter = list.getAdapter();

            activity.onOptionsItemSelected(new RoboMenuItem(R.id.select_all_item));
            // After select-all, position 1's cell is built while everything is selected. Position
            // 2's own cell is then unchecked, and b.txt is bound into position 1's cell. b.txt
            // must still be in selectedPaths afterwards.
            View checkedCell = adapter.getView(1, null, list);
            ((CheckBox) adapter.getView(2, null, list).findViewById(R.id.checkbox)).setChecked(false);
            adapter.getView(2, checkedCell, list);
            assertTrue(mode, HomeActivity.selectedPaths.contains(b));

            activity.onOptionsItemSelected(new RoboMenuItem(R.id.unselect_all_item));
            // This is the reverse case: a cell built after unselect-all is reused for b.txt after
            // b.txt's own checkbox was checked, and b.txt must not be selected.
            View uncheckedCell = adapter.getView(1, null, list);
            ((CheckBox) adapter.getView(2, null, list).findViewById(R.id.checkbox)).setChecked(true);
            adapter.getView(2, uncheckedCell, list);
            assertFalse(mode, HomeActivity.selectedPaths.contains(b));
        }
    }
}
