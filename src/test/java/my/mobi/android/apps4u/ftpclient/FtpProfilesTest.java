/*
 * Robolectric tests for the FTP profile list screen, plus static helpers that FtpBrowserTest
 * shares. Profiles are saved through FtpProfileServiceImpl before the activity starts, and each
 * shows as a row "name | host:port". Adding goes through the options menu dialog, editing and
 * deleting through context menu items 1 and 2, and clicking a row starts the browsing activity.
 * After each dialog change, both the rows and the stored profiles are checked.
 */
package my.mobi.android.apps4u.ftpclient;

import static my.mobi.android.apps4u.sdcardmanager.TestSupport.idleUntil;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import java.io.File;
import java.util.Arrays;

import my.mobi.android.apps4u.ftpclient.browser.MainActivity;
import my.mobi.android.apps4u.ftpclient.db.FtpProfileServiceImpl;
import my.mobi.android.apps4u.ftpclient.model.FtpProfile;
import my.mobi.android.apps4u.sdcardmanager.TestSupport;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FtpProfilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FtpClientActivity activity;

    /** Saves the profiles, then starts the profile list. */
    private ListFragment start(FtpProfile... profiles) {
        for (FtpProfile profile : profiles) {
            new FtpProfileServiceImpl(RuntimeEnvironment.getApplication()).addFtpProfile(profile);
        }
        activity = Robolectric.setupActivity(FtpClientActivity.class);
        return (ListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static FtpProfile profile(String name, int port, String password) {
        return new FtpProfile(0, name, FtpType.FTP, "127.0.0.1", String.valueOf(port), TestFtpServer.USER, password);
    }

    /** A context menu item as chosen on the row at the position. */
    static MenuItem contextItem(int id, final int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    /**
     * Settling first lets a dialog that is still pending show before the latest one is read; the
     * cast fails if the latest dialog is not an AlertDialog.
     */
    static AlertDialog latestDialog() {
        TestSupport.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void save(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling after the click lets the save and the list refresh finish before the test reads
        // rows.
        TestSupport.settle();
    }

    @Test
    public void addsAProfile() {
        ListFragment list = start();
        shadowOf(activity).clickMenuItem(R.id.action_add_server);
        AlertDialog dialog = latestDialog();
        type(dialog, R.id.ProfileEditText, "Home");
        type(dialog, R.id.HostNameEditText, "127.0.0.1");
        type(dialog, R.id.PortEditText, "2121");
        type(dialog, R.id.UsernameEditText, "tester");
        type(dialog, R.id.PasswordEditText, "secret");
        save(dialog);

        // The saved type is FTP although the dialog was given no type.
        assertEquals(Arrays.asList("Home | 127.0.0.1:2121"), rows(list.getListView()));
        FtpProfile saved = new FtpProfileServiceImpl(activity).getFtpProfiles().get(0);
        assertEquals(Arrays.asList(FtpType.FTP, "tester", "secret"),
                Arrays.asList(saved.getFtptype(), saved.getUserName(), saved.getPassword()));
    }

    @Test
    public void editsAProfile() {
        ListFragment list = start(profile("Home", 2121, "secret"));
        // Item 1 on row 0 opens the edit dialog filled from the stored profile; saving must update
        // that profile rather than add one, so one profile remains.
        list.onContextItemSelected(contextItem(1, 0));
        AlertDialog dialog = latestDialog();
        assertEquals("2121", ((EditText) dialog.findViewById(R.id.PortEditText)).getText().toString());
        type(dialog, R.id.ProfileEditText, "Office");
        type(dialog, R.id.PortEditText, "2222");
        save(dialog);

        assertEquals(Arrays.asList("Office | 127.0.0.1:2222"), rows(list.getListView()));
        assertEquals(1, new FtpProfileServiceImpl(activity).getFtpProfiles().size());
    }

    @Test
    public void deletesAnotherProfile() {
        ListFragment list = start(profile("A", 21, ""), profile("B", 22, ""));
        // Item 2 on row 1 deletes B, leaving A both in the list and in storage.
        list.onContextItemSelected(contextItem(2, 1));

        assertEquals(Arrays.asList("A | 127.0.0.1:21"), rows(list.getListView()));
        assertEquals("A", new FtpProfileServiceImpl(activity).getFtpProfiles().get(0).getProfileName());
    }

    @Test
    public void opensTheProfileOnTheServersRoot() throws Exception {
        File home = tmp.newFolder("remote");
        TestSupport.write(home, "notes.txt", "notes");
        // .hidden is on the server but the expected rows leave it out, so names starting with a
        // dot are not listed.
        TestSupport.write(home, ".hidden", "h");
        TestSupport.write(home, "docs/inner.txt", "inner");
        TestFtpServer server = new TestFtpServer(home);
        try {
            ListFragment list = start(profile("Local", server.port, TestFtpServer.PASSWORD));
            // Clicking the profile's row starts the browsing activity, built below from the
            // captured intent; its title is the profile name.
            list.getListView().performItemClick(null, 0, 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();

            MainActivity browser = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            ListView files = (ListView) browser.getAbsListView();
            idleUntil(() -> files.getAdapter() != null);
            assertEquals(Arrays.asList("docs", "notes.txt"), rows(files));
            assertEquals("Local", browser.getTitle());
        } finally {
            server.stop();
        }
    }
}
