/*
 * Tests sending files by FTP. The path runs from the browser's send context item through the send
 * chooser to FtpListActivity, which is started for a result; the chosen profile's result is handed
 * back to HomeActivity, which uploads to a local TestFtpServer rooted in a temporary folder. It
 * also covers saving, editing and deleting profiles, keeping the stored password different from
 * the typed one, keeping a profile's mode and charset through FTPDataHelper, and the failure
 * toasts for a wrong password and a refused FTPS data channel. sendByFtp records the request that
 * choose later answers, so sendByFtp must run before choose in each test.
 */
package my.mobi.android.apps4u.sdcardmanager;

import static my.mobi.android.apps4u.sdcardmanager.TestSupport.contextItem;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.idleUntil;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.ok;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.rows;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.typeInto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import my.mobi.android.apps4u.ftpclient.TestFtpServer;
import my.mobi.android.apps4u.sdcardmanager.db.DatabaseHelper;
import my.mobi.android.apps4u.sdcardmanager.ftp.FTPDataHelper;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpProfile;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpServer;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpType;
import my.mobi.android.apps4u.sdcardmanager.ftp.SimpleCrypto;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassicFtpUploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Root folder of the test FTP server. An upload is judged complete when the file appears here
     * with the expected length.
     */
    private File home;
    private TestFtpServer server;
    private HomeActivity activity;
    /**
     * The for-result start captured by sendByFtp. choose replies to this request, so a new send
     * replaces it.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() throws Exception {
        // the data helper is a process-wide singleton: each test gets a new app and database
        Field instance = FTPDataHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Setting mInstance to null makes the next getFtpDataHelper call build a new helper for
        // this test's application.
        instance.set(null, null);
        File root = TestSupport.useAsStorage(tmp.newFolder("sdcard"));
        TestSupport.write(root, "a.txt", "first file");
        TestSupport.write(root, "b.txt", "second file");
        home = tmp.newFolder("ftphome");
        activity = Robolectric.setupActivity(ListModeHomeActivity.class);
        // Only a.txt and b.txt are in storage, so rows 0 and 1 are those two files.
        idleUntil(() -> activity.getAbsListView().getAdapter() != null
                && activity.getAbsListView().getAdapter().getCount() == 2);
    }

    @After
    public void tearDown() {
        // Profile-only tests never start a server, which leaves this field null.
        if (server != null) {
            server.stop();
        }
    }

    /** Sends the row's file by FTP: the send dialog, then the FTP server list screen. */
    private FtpListActivity sendByFtp(int row) {
        activity.onContextItemSelected(contextItem(R.id.send_item, row));
        // The chooser's third item starts the FTP request, as the requestCode check below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SenderIF.REQUEST_FTP_CONNECT, request.requestCode);
        // Builds the profile list from the recorded intent, the same way the system would launch
        // it.
        return Robolectric.buildActivity(FtpListActivity.class, request.intent).setup().get();
    }

    /**
     * Opens the new-profile dialog and fills it. type is the FtpTypeSpinner index: the plain
     * uploads pass 0 and the FTPS tests pass 1.
     */
    private static void saveProfile(FtpListActivity list, String name, String host, int port, String user,
            String password, int type) {
        ((Button) list.findViewById(R.id.button_new_ftp)).performClick();
        fill(name, host, port, user, password, type);
    }

    private static void fill(String name, String host, int port, String user, String password, int type) {
        // typeInto returns the dialog that holds the field, so the dialog can be reused here to
        // reach the type spinner.
        AlertDialog dialog = typeInto(R.id.ProfileEditText, name);
        typeInto(R.id.HostNameEditText, host);
        typeInto(R.id.PortEditText, String.valueOf(port));
        typeInto(R.id.UsernameEditText, user);
        typeInto(R.id.PasswordEditText, password);
        ((Spinner) dialog.findViewById(R.id.FtpTypeSpinner)).setSelection(type);
        ok();
    }

    /** Picks the profile of the row, and hands the result back to the browser. */
    private void choose(FtpListActivity list, int row) {
        ListView profiles = list.findViewById(R.id.ftp_profiles);
        // The row is passed as both the position and the id.
        profiles.performItemClick(null, row, row);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Delivers the list's result to the browser as a returning activity would. The upload
        // starts from this result.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    @Test
    public void savesEditsAndDeletesProfilesAndKeepsPasswordEncrypted() {
        FtpListActivity list = sendByFtp(0);
        ListView profiles = list.findViewById(R.id.ftp_profiles);
        // With no profiles saved, the list shows a single placeholder row.
        assertEquals(Arrays.asList("No FTP servers saved"), rows(profiles));

        saveProfile(list, "home", "127.0.0.1", 2121, "user", "secret", 0);
        saveProfile(list, "other", "example.org", 21, "u", "p", 0);
        // Profiles are listed newest first, each as its name, a line break, then its host.
        assertEquals(Arrays.asList("other\nexample.org", "home\n127.0.0.1"), rows(profiles));

        // Row 1 is "home" because the list is ordered newest first. Only its host is changed, and
        // row 0 ("other") is then deleted.
        list.onContextItemSelected(contextItem(R.id.edit_ftp_contextmenuitem, 1));
        typeInto(R.id.HostNameEditText, "localhost");
        ok();
        list.onContextItemSelected(contextItem(R.id.delete_ftp_contextmenuitem, 0));
        assertEquals(Arrays.asList("home\nlocalhost"), rows(profiles));

        // Reads the table directly rather than through the helper, so what is checked is the
        // stored value, which must differ from the typed password.
        SQLiteDatabase db = new DatabaseHelper(list).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT password FROM ftpprofiles WHERE profilename = ?",
                new String[] {"home"})) {
            assertTrue(cursor.moveToFirst());
            assertNotEquals("secret", cursor.getString(0));
        }
    }

    @Test
    public void keepsAProfilesModeAndCharset() throws Exception {
        FTPDataHelper helper = FTPDataHelper.getFtpDataHelper(activity, new SimpleCrypto("seed", "AES"));
        helper.createProfile(new FtpProfile("home", FtpType.FTP, "REMOTE_PASSIVE", "127.0.0.1", "21", "ISO-8859-1",
                "user", "secret", ""));
        FtpProfile stored = helper.getFtpProfile("home");
        FtpProfile listed = helper.getFtpProfiles().get(0);
        // One list comparison checks the single-profile lookup and the all-profiles lookup
        // together.
        assertEquals(Arrays.asList("REMOTE_PASSIVE", "ISO-8859-1", "REMOTE_PASSIVE", "ISO-8859-1"),
                Arrays.asList(stored.getModeAsString(), stored.getCharSet(), listed.getModeAsString(), listed.getCharSet()));

        // The update is matched on the profile name "home", and only the charset differs from what
        // was saved.
        helper.updateProfile(new FtpProfile("home", FtpType.FTP, "REMOTE_PASSIVE", "127.0.0.1", "21", "windows-1252",
                "user", "secret", ""));
        assertEquals("windows-1252", helper.getFtpProfile("home").getCharSet());
    }

    @Test
    public void tappingTheNoServersRowUploadsNothing() {
        // Row 0 is the "No FTP servers saved" placeholder. Choosing it must leave the browser
        // running, and no server exists to receive anything.
        choose(sendByFtp(0), 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void uploadsTwoFilesToTheChosenServer() throws Exception {
        server = new TestFtpServer(home);
        FtpListActivity list = sendByFtp(0);
        saveProfile(list, "home", "127.0.0.1", server.port, TestFtpServer.USER, TestFtpServer.PASSWORD, 0);
        choose(list, 0);
        // Completion is detected by the uploaded file's length matching the written content,
        // "first file", which is 10 characters.
        idleUntil(() -> new File(home, "a.txt").length() == "first file".length());

        // The second send reuses the profile saved at row 0. sendByFtp replaces the request that
        // choose answers.
        list = sendByFtp(1);
        choose(list, 0);
        idleUntil(() -> new File(home, "b.txt").length() == "second file".length());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndSendsNothing() throws Exception {
        server = new TestFtpServer(home);
        FtpListActivity list = sendByFtp(0);
        saveProfile(list, "home", "127.0.0.1", server.port, TestFtpServer.USER, "wrong", 0);
        choose(list, 0);
        // The toast is the failure text followed directly by the profile name, with no separator.
        idleUntil(() -> ShadowToast.showedToast("Failed:Error Code:Not logged inhome"));
        assertFalse(new File(home, "a.txt").exists());
    }

    @Test
    public void uploadsOverExplicitFtps() throws Exception {
        // The server gets a key store created under the temporary root, and the profile below uses
        // type 1.
        server = new TestFtpServer(home, TestFtpServer.keyStore(tmp.getRoot()), false);
        FtpListActivity list = sendByFtp(0);
        saveProfile(list, "secure", "127.0.0.1", server.port, TestFtpServer.USER, TestFtpServer.PASSWORD, 1);
        choose(list, 0);
        idleUntil(() -> new File(home, "a.txt").length() == "first file".length());
    }

    @Test
    public void sendsNothingOverFtpsWhenTheServerRefusesAPrivateDataChannel() throws Exception {
        // Same as the FTPS upload setup but with one extra flag. With it, the client is expected
        // to give up with the timeout toast and store nothing.
        server = new TestFtpServer(home, TestFtpServer.keyStore(tmp.getRoot()), false, true);
        FtpListActivity list = sendByFtp(0);
        saveProfile(list, "secure", "127.0.0.1", server.port, TestFtpServer.USER, TestFtpServer.PASSWORD, 1);
        choose(list, 0);
        idleUntil(() -> ShadowToast.showedToast("Time Out: Unable to Connect Ftp Server:secure"));
        assertFalse(new File(home, "a.txt").exists());
    }

    @Test
    public void aFolderWhoseFileTheServerRefusesReportsTheFailure() throws Exception {
        server = new TestFtpServer(home);
        // the server has a folder where the folder's file would go
        new File(home, "docs/a.txt").mkdirs();
        File docs = tmp.newFolder("docs");
        TestSupport.write(docs, "a.txt", "first file");
        // Uses the client class directly, without any screen, so the FTP reply code can be
        // asserted.
        FtpServer ftp = new FtpServer(new FtpProfile("home", "127.0.0.1", String.valueOf(server.port),
                TestFtpServer.USER, TestFtpServer.PASSWORD));
        ftp.connect();
        try {
            // sendDirectory returns the FTP reply code of the failed store, here 551. disconnect
            // runs in finally so the connection is closed even if the assertion fails.
            assertEquals(551, ftp.sendDirectory(docs, "docs"));
        } finally {
            ftp.disconnect();
        }
    }
}
