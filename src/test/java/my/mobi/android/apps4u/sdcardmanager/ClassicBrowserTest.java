package my.mobi.android.apps4u.sdcardmanager;

import static my.mobi.android.apps4u.sdcardmanager.TestSupport.idleUntil;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.AbsListView;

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

@RunWith(RobolectricTestRunner.class)
public class ClassicBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;

    @Before
    public void setUp() throws Exception {
        root = TestSupport.useAsStorage(tmp.newFolder("sdcard"));
        TestSupport.write(root, "b.txt", "bb");
        TestSupport.write(root, "a.txt", "a");
        TestSupport.write(root, "sub/inner.txt", "inner");
    }

    @Test
    public void listModeBrowsesIntoSubfolderAndBack() {
        HomeActivity activity = Robolectric.setupActivity(ListModeHomeActivity.class);
        AbsListView list = activity.getAbsListView();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("sub", "a.txt", "b.txt"), rows(list));
        assertEquals(root.getAbsolutePath() + "/", activity.getCurrentTitle());

        list.performItemClick(null, 0, 0);
        idleUntil(() -> activity.getCurrentTitle().endsWith("/sub/") && list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("inner.txt"), rows(list));

        activity.onBackPressed();
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(root.getAbsolutePath() + "/", activity.getCurrentTitle());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gridModeShowsTheFolder() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("view_mode", "grid").commit();
        HomeActivity activity = Robolectric.setupActivity(GridModeHomeActivity.class);
        AbsListView grid = activity.getAbsListView();
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertTrue(rows(grid).get(0).startsWith("sub"));
    }
}
