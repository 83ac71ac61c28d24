/*
 * Covers settings and bookmarks. Switching the view mode restarts the browser in grid mode at the
 * same folder. Returning from settings reloads the listing with hidden files shown. The bookmarks
 * dialog orders entries and drops deleted folders. The settings screen draws its rows,
 * delete_confirmation is stored as false, and "Share This App" sends text. setUp creates two
 * folders with one file each plus a dot file, so the default listing is "one", "two".
 */
package my.mobi.android.apps4u.sdcardmanager;

import static my.mobi.android.apps4u.sdcardmanager.TestSupport.contextItem;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.idleUntil;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import my.mobi.android.apps4u.sdcardmanager.ui.Preferences;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClassicSettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;

    @Before
    public void setUp() throws Exception {
        root = TestSupport.useAsStorage(tmp.newFolder("sdcard"));
        TestSupport.write(root, "one/x.txt", "x");
        TestSupport.write(root, "two/y.txt", "y");
        // A dot file stays out of the listing until show_hidden is turned on.
        TestSupport.write(root, ".hidden", "h");
    }

    private static void waitRows(AbsListView list, String... expected) {
        // The rows must match exactly, in order.
        idleUntil(() -> list.getAdapter() != null && rows(list).equals(Arrays.asList(expected)));
    }

    private static PreferenceFragment settings(Preferences preferences) {
        // The settings fragment is attached to the content container after setup, so the test
        // polls until it is there.
        idleUntil(() -> preferences.getFragmentManager().findFragmentById(android.R.id.content) != null);
        return (PreferenceFragment) preferences.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void gridViewModeRestartsInGridAtTheSameFolder() {
        HomeActivity list = Robolectric.setupActivity(ListModeHomeActivity.class);
        waitRows(list.getAbsListView(), "one", "two");
        list.getAbsListView().performItemClick(null, 1, 1);
        waitRows(list.getAbsListView(), "y.txt");
        list.onOptionsItemSelected(new RoboMenuItem(R.id.settings_item));
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();

        Preferences preferences = Robolectric.buildActivity(Preferences.class, request.intent).setup().get();
        ListPreference viewMode = (ListPreference) settings(preferences).findPreference("view_mode");
        // Calls the change listener as the UI would, and stores the new value only if the listener
        // accepts it.
        if (viewMode.getOnPreferenceChangeListener().onPreferenceChange(viewMode, "grid")) {
            viewMode.setValue("grid");
        }
        // The home button closes settings, and the result code tells the browser that it must
        // restart.
        shadowOf(preferences).clickMenuItem(android.R.id.home);
        assertEquals(HomeActivity.REQUIRE_RESTART, shadowOf(preferences).getResultCode());

        // Passing the result back makes the browser finish and start its restart intent. A grid
        // activity built from that intent must open at folder "two".
        shadowOf(list).receiveResult(request.intent, HomeActivity.REQUIRE_RESTART, null);
        Intent restart = shadowOf(list).getNextStartedActivity();
        assertTrue(list.isFinishing());
        HomeActivity grid = (HomeActivity) Robolectric.buildActivity(GridModeHomeActivity.class, restart).setup().get();
        waitRows(grid.getAbsListView(), "y.txt");
        assertEquals(new File(root, "two").getAbsolutePath() + "/", grid.getCurrentTitle());
    }

    @Test
    public void showHiddenSettingShowsDotFiles() {
        HomeActivity activity = Robolectric.setupActivity(ListModeHomeActivity.class);
        waitRows(activity.getAbsListView(), "one", "two");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings_item));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The setting is changed while settings is "open". Even a cancelled result must make the
        // browser reload, and the dot file then appears.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("show_hidden", true).commit();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        waitRows(activity.getAbsListView(), "one", "two", ".hidden");
    }

    @Test
    public void bookmarksListOpenAndPrune() throws Exception {
        HomeActivity activity = Robolectric.setupActivity(ListModeHomeActivity.class);
        AbsListView list = activity.getAbsListView();
        waitRows(list, "one", "two");
        // Bookmarks "one", then "two".
        activity.onContextItemSelected(contextItem(R.id.bookmark_item, 0));
        activity.onContextItemSelected(contextItem(R.id.bookmark_item, 1));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.bookmarks_item));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        idleUntil(() -> dialog.getListView().getAdapter().getCount() == 2);
        // Bookmarks are listed newest first, so item 1 is "one", and clicking it opens that
        // folder.
        assertEquals(Arrays.asList("two", "one"), rows(dialog.getListView()));
        shadowOf(dialog).clickOnItem(1);
        waitRows(list, "x.txt");

        // After "two" is deleted, reopening the dialog lists only the bookmark whose folder still
        // exists.
        FileUtils.deleteDirectory(new File(root, "two"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.bookmarks_item));
        AlertDialog pruned = ShadowAlertDialog.getLatestAlertDialog();
        idleUntil(() -> pruned.getListView().getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("one"), rows(pruned.getListView()));
    }

    @Test
    public void settingsScreenDrawsItsRowsAndKeepsDeletesUnconfirmed() {
        Preferences preferences = Robolectric.setupActivity(Preferences.class);
        settings(preferences);
        View decor = preferences.getWindow().getDecorView();
        // Lays the window out at 480 by 800 so that the list's height and child count reflect rows
        // that were actually placed.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        ListView rows = preferences.findViewById(android.R.id.list);
        assertTrue(rows.getHeight() > 0);
        assertTrue(rows.getChildCount() > 0);
        // The fallback is true, so false is read only when a false value is stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(preferences).getBoolean("delete_confirmation", true));
    }

    @Test
    public void shareThisAppSendsItsText() {
        Preferences preferences = Robolectric.setupActivity(Preferences.class);
        PreferenceFragment fragment = settings(preferences);
        Preference share = null;
        // Finds the preference by its title. If several share that title, the last one wins.
        for (int i = 0; i < fragment.getPreferenceScreen().getPreferenceCount(); i++) {
            Preference preference = fragment.getPreferenceScreen().getPreference(i);
            if ("Share This App".contentEquals(preference.getTitle())) {
                share = preference;
            }
        }
        // The click must be handled and must start an ACTION_SEND through the application whose
        // text includes the app's store page.
        assertTrue(fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), share));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=my.mobi.android.apps4u.sdcardmanager"));
    }
}
