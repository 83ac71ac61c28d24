/*
 * Robolectric tests for the FTP browsing activity against a local Apache FtpServer serving a
 * temporary "remote" folder, with a second temporary folder set as the local storage that
 * downloads go to. Each test opens MainActivity with a profile passed under "ftpprofile" and waits
 * with idleUntil for the rows or the latest toast, because listings and transfers finish only
 * after the main looper idles. It then checks the rows, the server's folder or the downloaded
 * files. Helpers from FtpProfilesTest build profiles and context menu items and find the latest
 * dialog. tearDown stops the shared server, while the FTPS tests start and stop their own.
 */
package my.mobi.android.apps4u.ftpclient;

import static my.mobi.android.apps4u.ftpclient.FtpProfilesTest.contextItem;
import static my.mobi.android.apps4u.ftpclient.FtpProfilesTest.latestDialog;
import static my.mobi.android.apps4u.ftpclient.FtpProfilesTest.profile;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.idleUntil;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import my.mobi.android.apps4u.ftpclient.browser.MainActivity;
import my.mobi.android.apps4u.ftpclient.core.FtpServerInstance;
import my.mobi.android.apps4u.ftpclient.core.IFtpServer;
import my.mobi.android.apps4u.ftpclient.model.FtpProfile;
import my.mobi.android.apps4u.sdcardmanager.TestSupport;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FtpBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File home;
    private File storage;
    /**
     * 70,000 random bytes from seed 7, so the content is the same on every run and is more than 64
     * KiB; it is compared byte for byte after download, so truncation or any text-mode change of
     * the bytes would show.
     */
    private byte[] photo = new byte[70000];
    private TestFtpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AbsListView list;

    @Before
    public void setUp() throws Exception {
        // The remote root holds docs (with inner.txt and more/deep.txt), empty, notes.txt and
        // photo.bin, the four rows browse waits for.
        home = tmp.newFolder("remote");
        storage = TestSupport.useAsStorage(tmp.newFolder("sdcard"));
        new Random(7).nextBytes(photo);
        Files.write(new File(home, "photo.bin").toPath(), photo);
        TestSupport.write(home, "notes.txt", "notes");
        TestSupport.write(home, "docs/inner.txt", "inner");
        TestSupport.write(home, "docs/more/deep.txt", "deep");
        new File(home, "empty").mkdir();
        server = new TestFtpServer(home);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The controller is kept so tests can drive the activity's lifecycle, and list is the view
     * whose rows the tests read.
     */
    private void open(FtpProfile profile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ftpprofile", profile);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        list = activity.getAbsListView();
    }

    /** Opens the server's root and waits for its rows. */
    private void browse() {
        // The profile points at this test's server with the right password, so login succeeds and
        // the root lists four rows.
        open(profile("Local", server.port, TestFtpServer.PASSWORD));
        idleUntil(() -> rows(list).size() == 4);
    }

    private void choose(int id, String row) {
        // The row's text is turned into its position by rows(list).indexOf, and the item reports
        // that position as its menu info; a missing row gives -1.
        activity.onContextItemSelected(contextItem(id, rows(list).indexOf(row)));
    }

    /**
     * Fills the latest dialog's single input field and confirms it with the positive button.
     */
    private void answer(String text) {
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.InputEditText)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsTheRootsFoldersAndFiles() {
        browse();
        // Folders come before files and each group is sorted by name.
        assertEquals(Arrays.asList("docs", "empty", "notes.txt", "photo.bin"), rows(list));
    }

    @Test
    public void opensAFolderAndGoesBack() {
        browse();
        // Position 0 is docs at the root and more inside docs; each back goes up one level, and a
        // back at the root finishes the activity.
        list.performItemClick(null, 0, 0);
        idleUntil(() -> rows(list).equals(Arrays.asList("more", "inner.txt")));
        assertEquals("docs", activity.getCurrentTitle());

        list.performItemClick(null, 0, 0);
        idleUntil(() -> rows(list).equals(Arrays.asList("deep.txt")));
        activity.onBackPressed();
        idleUntil(() -> rows(list).equals(Arrays.asList("more", "inner.txt")));
        activity.onBackPressed();
        idleUntil(() -> rows(list).size() == 4);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadsAFileIntoTheStorage() throws Exception {
        browse();
        choose(R.id.downloadcontextmenuitem, "photo.bin");
        File local = new File(storage, "photo.bin");
        // A toast starting "Downloaded" marks the end of the transfer; the file then lands at the
        // same name directly in the storage folder.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Downloaded"));
        assertArrayEquals(photo, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void downloadsAFoldersFiles() throws Exception {
        browse();
        // Downloading a folder recreates its whole tree under the storage folder, down to
        // more/deep.txt.
        choose(R.id.downloadcontextmenuitem, "docs");
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Downloaded"));
        assertEquals("inner", new String(Files.readAllBytes(new File(storage, "docs/inner.txt").toPath())));
        assertTrue(new File(storage, "docs/more").isDirectory());
        assertEquals("deep", new String(Files.readAllBytes(new File(storage, "docs/more/deep.txt").toPath())));
    }

    @Test
    public void aFileGoneFromTheServerIsNotDownloaded() {
        browse();
        // The file is removed on the server after it was listed, so the download gets reply 550;
        // the toast names the file and the code, and no local file is left.
        new File(home, "notes.txt").delete();
        choose(R.id.downloadcontextmenuitem, "notes.txt");
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unable to download notes.txt: 550"));
        assertFalse(new File(storage, "notes.txt").exists());
    }

    @Test
    public void renamesARemoteFile() {
        browse();
        choose(R.id.renamecontextmenuitem, "notes.txt");
        answer("renamed.txt");
        idleUntil(() -> rows(list).contains("renamed.txt"));
        assertTrue(new File(home, "renamed.txt").isFile());
        assertTrue(!new File(home, "notes.txt").exists());
    }

    @Test
    public void deletesARemoteFile() {
        browse();
        choose(R.id.deletecontextmenuitem, "notes.txt");
        // Four rows drop to three once the server has removed the file and the list has been
        // reloaded.
        idleUntil(() -> rows(list).size() == 3);
        assertTrue(!new File(home, "notes.txt").exists());
    }

    @Test
    public void deletesAnEmptyRemoteFolder() {
        browse();
        choose(R.id.deletecontextmenuitem, "empty");
        idleUntil(() -> rows(list).size() == 3);
        assertTrue(!new File(home, "empty").exists());
    }

    @Test
    public void makesANewFolder() {
        browse();
        // The options menu's new item asks for a name, which answer fills in and confirms.
        shadowOf(activity).clickMenuItem(R.id.newitem);
        answer("made");
        idleUntil(() -> rows(list).contains("made"));
        assertTrue(new File(home, "made").isDirectory());
    }

    @Test
    public void showsARemoteFilesProperties() {
        browse();
        choose(R.id.detailscontextmenuitem, "notes.txt");
        String text = shadowOf(latestDialog()).getMessage().toString();
        // The message must start with the name, the path from the server root, the type and a size
        // of 5 bytes, the length of "notes".
        assertTrue(text, text.startsWith("Name: notes.txt\nPath: /notes.txt\nType: File\nSize: 5 bytes"));
    }

    @Test
    public void closingAScreenLeavesTheNextScreensConnection() {
        browse();
        // Two browse calls build two activities; the shared connection is read from
        // FtpServerInstance after the first. Destroying the first must disconnect that connection
        // while the second activity can still open docs.
        ActivityController<MainActivity> first = controller;
        IFtpServer firstServer = FtpServerInstance.mInstance.getFtpServer();
        browse();
        first.pause().stop().destroy();
        idleUntil(() -> !firstServer.isConnected());
        list.performItemClick(null, 0, 0);
        idleUntil(() -> rows(list).equals(Arrays.asList("more", "inner.txt")));
    }

    @Test
    public void aResumeThatRebuildsTheConnectionKeepsIt() {
        browse();
        // the shared connection cleared, and the server gone
        server.stop();
        // With the server stopped and the shared connection cleared, a pause and resume must build
        // a new connection object; its connect attempt then fails with a toast naming the profile.
        FtpServerInstance.mInstance.setFtpServer(null);
        controller.pause().resume();
        assertNotNull(FtpServerInstance.mInstance.getFtpServer());
        idleUntil(() -> "Failed:Unable to Connect Ftp Server Profile Local".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongPasswordShowsTheFailureAndNoList() {
        // A wrong password gives a "Not logged in" failure toast, and after settling, the list has
        // no adapter.
        open(profile("Local", server.port, "wrong"));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed:Error Code:Not logged in Local", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertNull(list.getAdapter());
    }

    @Test
    public void browsesOverExplicitAndImplicitFtps() throws Exception {
        // One key store serves both runs; each FTPS mode gets its own server, which the finally
        // block stops even when the wait fails.
        File keyStore = TestFtpServer.keyStore(tmp.getRoot());
        for (FtpType type : new FtpType[] { FtpType.FTPS_EXPLICIT, FtpType.FTPS_Implicit }) {
            TestFtpServer ftps = new TestFtpServer(home, keyStore, type == FtpType.FTPS_Implicit);
            try {
                open(new FtpProfile(0, "Secure", type, "127.0.0.1", String.valueOf(ftps.port), TestFtpServer.USER,
                        TestFtpServer.PASSWORD));
                idleUntil(() -> rows(list).size() == 4);
            } finally {
                ftps.stop();
            }
        }
    }

    @Test
    public void noFtpsBrowsingWhenTheServerRefusesAPrivateDataChannel() throws Exception {
        // With clearDataOnly set, the server answers PROT P with 536, so explicit FTPS must fail
        // to connect, show the failure toast and set no adapter.
        TestFtpServer ftps = new TestFtpServer(home, TestFtpServer.keyStore(tmp.getRoot()), false, true);
        try {
            open(new FtpProfile(0, "Secure", FtpType.FTPS_EXPLICIT, "127.0.0.1", String.valueOf(ftps.port), TestFtpServer.USER,
                    TestFtpServer.PASSWORD));
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Failed:Unable to Connect Ftp Server Profile Secure", ShadowToast.getTextOfLatestToast());
            TestSupport.settle();
            assertNull(list.getAdapter());
        } finally {
            ftps.stop();
        }
    }
}
