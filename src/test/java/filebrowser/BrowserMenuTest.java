/*
 * Drives the browser's context and options menus against a temporary storage holding a.txt (3
 * bytes), b.txt (1), c.txt (2) and Sub/inner.txt (5), and checks both the listed rows and the
 * files on disk. setUp builds this tree for each test, and start opens a Browser and waits for the
 * first listing. The memory-card test instead opens the fragment on a document tree served by a
 * ContentProvider. Dialogs are answered through Browser's static helpers, and background work is
 * awaited with idleUntil on the rows, a file or the latest toast.
 */
package filebrowser;

import static my.mobi.android.apps4u.sdcardmanager.TestSupport.idleUntil;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.filebrowser.ListEntry;
import app.filebrowser.RenameDialog;

import files.FileItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.TestSupport;
import my.mobi.android.apps4u.sdcardmanager.bookmarks.Bookmark;
import my.mobi.android.apps4u.sdcardmanager.bookmarks.BoomarkFetcher;
import my.mobi.android.apps4u.sdcardmanager.filepicker.FilePickerActivity;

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

/** The browser's context and options menu actions. */
@RunWith(RobolectricTestRunner.class)
public class BrowserMenuTest {

    /**
     * Gives each test a new, empty folder, so files from one test never leak into another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private Browser browser;

    @Before
    public void setUp() throws Exception {
        // The returned folder is what the browser lists as storage; the file sizes differ so that
        // sorting by size gives a known order.
        root = TestSupport.useAsStorage(tmp.newFolder("sdcard"));
        write(root, "a.txt", "aaa");
        write(root, "b.txt", "b");
        write(root, "c.txt", "cc");
        write(root, "Sub/inner.txt", "inner");
    }

    private void start() {
        browser = new Browser();
        // Folders come first, then files by name; most tests compare against this starting order.
        browser.waitFor("Sub", "a.txt", "b.txt", "c.txt");
    }

    @Test
    public void sharesTwoFiles() {
        start();
        browser.check("a.txt", "b.txt");
        browser.menu(R.id.action_share_option_menu);
        idleUntil(() -> Browser.dialog() != null && Browser.dialog().isShowing());
        // Picks the dialog's first item; the test then expects one send intent carrying both
        // files.
        shadowOf(Browser.dialog()).clickOnItem(0);
        Intent send = shadowOf(browser.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("*/*", send.getType());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Files are shared as content URIs rather than file paths.
        assertEquals("content", uris.get(0).getScheme());
    }

    @Test
    public void aFolderShareListedAfterTheScreenIsLeftSharesNothing() {
        start();
        FileBrowserFragment left = browser.fragment();
        ListView drawer = browser.activity.findViewById(R.id.left_drawer);
        // Drawer item 3 swaps the browser out, but the test keeps a reference to the old fragment
        // to act on it afterwards.
        drawer.performItemClick(null, 3, 3); // Bookmarks replaces the browser
        TestSupport.settle();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread, including background work, so a crash
        // becomes a failed assertion instead of killing the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            left.onContextItemSelected(TestSupport.contextItem(2, 0)); // Share on "Sub"
            TestSupport.settle();
        } finally {
            // The previous handler is restored even if the action throws, so later tests get
            // normal crash reporting.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    public void deletesAfterTheConfirmation() {
        // Turning on delete_confirmation makes context item 3 ask first; the file must still exist
        // until the positive button is pressed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("delete_confirmation", true).commit();
        start();
        browser.context("a.txt", 3);
        assertTrue(new File(root, "a.txt").exists());
        Browser.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        browser.waitFor("Sub", "b.txt", "c.txt");
        assertFalse(new File(root, "a.txt").exists());
    }

    @Test
    public void deletesOnTheMemoryCardAfterTheConfirmation() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("delete_confirmation", true).commit();
        // The card's files live in a separate temporary folder that the CardTree provider serves.
        CardTree.card = tmp.newFolder("card");
        write(CardTree.card, "x.txt", "x");
        write(CardTree.card, "y.txt", "y");
        // Registers the fake provider under the external storage documents authority, so document
        // URIs for "card:" go to CardTree.
        Robolectric.setupContentProvider(CardTree.class, CardTree.AUTHORITY);
        // Grants read and write access to the card's tree, as the user's folder grant would.
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(
                DocumentsContract.buildTreeDocumentUri(CardTree.AUTHORITY, "card:"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The host has no memory card, so the browser is opened on one as MainActivity does.
        ListEntry card = new ListEntry(1, "SD Card", CardTree.card.getPath());
        // The tag supplies the volume part of the document ids, here "card", which matches
        // CardTree's "card:" prefix.
        card.setTag("card");
        card.setSelected(true);
        Bundle args = new Bundle();
        args.putSerializable("memCard", card);
        FileBrowserFragment fragment = new FileBrowserFragment();
        fragment.setArguments(args);
        browser = new Browser();
        // commitNow swaps the fragment in right away, so waitFor then sees the card's rows.
        browser.activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        browser.waitFor("x.txt", "y.txt");

        browser.context("x.txt", 3);
        assertTrue(new File(CardTree.card, "x.txt").exists());
        Browser.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        browser.waitFor("y.txt");
        assertFalse(new File(CardTree.card, "x.txt").exists());
    }

    /** The memory card's document tree: a document id is "card:" and the path below the card. */
    public static class CardTree extends ContentProvider {
        /**
         * The Android external storage documents authority, so the browser's document URIs are
         * routed to this provider.
         */
        static final String AUTHORITY = "com.android.externalstorage.documents";
        /**
         * Static so that the test and the provider instance Robolectric creates share the same
         * folder.
         */
        static File card;

        private static File file(String id) {
            // Strips the prefix: "card:x.txt" maps to card/x.txt, and "card:" maps to the card
            // folder itself.
            return new File(card, id.substring("card:".length()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String id = DocumentsContract.getDocumentId(uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            // A children query lists the folder; any other query describes one document.
            if (uri.getLastPathSegment().equals("children")) {
                for (String name : file(id).list())
                    cursor.addRow(new Object[]{id + (id.endsWith(":") ? "" : "/") + name});
            } else {
                Object[] row = new Object[projection.length];
                // Only the display name column is filled; every other requested column stays null.
                for (int i = 0; i < projection.length; i++)
                    if (projection[i].equals(DocumentsContract.Document.COLUMN_DISPLAY_NAME))
                        row[i] = file(id).getName();
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            // Handles the document delete request by removing the file named by EXTRA_URI,
            // whatever the method name is.
            file(DocumentsContract.getDocumentId(uri)).delete();
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void renames() {
        start();
        // Context item 4 renames; d.txt then takes b.txt's place in the list instead of being
        // sorted again.
        browser.context("b.txt", 4);
        Browser.answer("d.txt");
        browser.waitFor("Sub", "a.txt", "d.txt", "c.txt");
        assertTrue(new File(root, "d.txt").exists());
        assertFalse(new File(root, "b.txt").exists());
    }

    @Test
    public void aRenameThatFailsKeepsTheRow() throws Exception {
        start();
        browser.context("b.txt", 4);
        // Renaming onto the existing folder fails, so the row and the file both stay.
        Browser.answer("Sub");
        idleUntil(() -> !Browser.dialog().isShowing());
        assertEquals(List.of("Sub", "a.txt", "b.txt", "c.txt"), browser.names());
        assertTrue(new File(root, "b.txt").isFile());

        // another file's name: that file is kept, not replaced
        browser.context("b.txt", 4);
        // Renaming onto another file's name must leave that file's content ("aaa") unchanged.
        Browser.answer("a.txt");
        idleUntil(() -> !Browser.dialog().isShowing());
        assertEquals(List.of("Sub", "a.txt", "b.txt", "c.txt"), browser.names());
        assertEquals("aaa", Files.readString(new File(root, "a.txt").toPath()));
    }

    @Test
    public void aRenameDialogWithoutAnItemRenamesNothing() {
        start();
        // A RenameDialog built with a null item; confirming it must leave the listing untouched.
        new RenameDialog(browser.fragment(), 0, null, root).buildRenameDialog().show();
        Browser.answer("d.txt");
        TestSupport.settle();
        assertEquals(List.of("Sub", "a.txt", "b.txt", "c.txt"), browser.names());
    }

    @Test
    public void makesANewFolderAndRefusesAnExistingName() {
        start();
        browser.menu(R.id.action_new_folder);
        // Spinner entry 1 picks the folder type; the new folder is appended after the existing
        // rows.
        Browser.dialog().<Spinner>findViewById(R.id.fileTypesSpinner).setSelection(1);
        Browser.answer("New");
        browser.waitFor("Sub", "a.txt", "b.txt", "c.txt", "New");
        assertTrue(new File(root, "New").isDirectory());

        browser.menu(R.id.action_new_folder);
        // The second time the spinner is left as it is; the existing name is refused with a toast
        // and the count stays at 5.
        Browser.answer("Sub");
        idleUntil(() -> browser.activity.getString(R.string.file_already_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, browser.names().size());
    }

    @Test
    public void aFolderThatIsNotMadeIsNotListed() {
        start();
        browser.menu(R.id.action_new_folder);
        Browser.dialog().<Spinner>findViewById(R.id.fileTypesSpinner).setSelection(1);
        // The parent "Missing" does not exist, so nothing is created and the listing stays the
        // same.
        Browser.answer("Missing/New");
        idleUntil(() -> "Permission Denied".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("Sub", "a.txt", "b.txt", "c.txt"), browser.names());
    }

    @Test
    public void copiesAndPastesIntoAFolder() {
        start();
        // Item 5 copies a.txt and item 7 on Sub pastes into it; the source must stay in place.
        browser.context("a.txt", 5);
        browser.context("Sub", 7);
        idleUntil(() -> new File(root, "Sub/a.txt").exists() && "File Pasted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(root, "a.txt").exists());
    }

    @Test
    public void copiesEveryItemWithNoActivityToShowProgress() {
        List<FileItem> items = List.of(new FileItem(new File(root, "a.txt"), false), new FileItem(new File(root, "b.txt"), false));
        // The fragment here is never attached to an activity, so no progress can be shown; the
        // copy must still finish both files.
        new CopyFilesTask("done", false, new FileBrowserFragment(), new File(root, "Sub"), items, false).execute();
        idleUntil(() -> new File(root, "Sub/a.txt").exists() && new File(root, "Sub/b.txt").exists());
    }

    /** Moves the file through the folder picker into Sub. */
    private void moveIntoSub(String name) {
        browser.context(name, 6);
        ShadowActivity.IntentForResult request = shadowOf(browser.activity).getNextStartedActivityForResult();
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup().get();
        ListView folders = picker.findViewById(R.id.picker_list);
        // The picker opens at the storage root, which has a parent, so ".." fills index 0 and Sub,
        // the only folder, is at index 1.
        int sub = 1; // ".." comes first
        assertEquals("Sub", folders.getAdapter().getItem(sub));
        folders.performItemClick(null, sub, sub);
        picker.findViewById(R.id.picker_select).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Hands the picker's result back to the browser as if the picker had finished normally.
        shadowOf(browser.activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void movesThroughTheFolderPicker() {
        start();
        moveIntoSub("c.txt");
        browser.waitFor("Sub", "a.txt", "b.txt");
        assertTrue(new File(root, "Sub/c.txt").exists());
        assertFalse(new File(root, "c.txt").exists());
    }

    @Test
    public void aMoveThatFailsIsReportedAndKeepsTheRow() throws Exception {
        // A file with the same name already in Sub makes the move fail; the original c.txt row and
        // Sub's "old" content must remain.
        write(root, "Sub/c.txt", "old");
        start();
        moveIntoSub("c.txt");
        idleUntil(() -> "Permission Denied".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("Sub", "a.txt", "b.txt", "c.txt"), browser.names());
        assertEquals("old", new String(Files.readAllBytes(new File(root, "Sub/c.txt").toPath())));
    }

    @Test
    public void compressesTwoFilesAndExtractsThemElsewhere() throws Exception {
        start();
        browser.check("a.txt", "c.txt");
        browser.menu(R.id.action_compress);
        // The answered name gets ".zip" added, and the archive is appended to the list.
        Browser.answer("pack");
        browser.waitFor("Sub", "a.txt", "b.txt", "c.txt", "pack.zip");

        // The archive is moved outside the app, so opening Sub must list it from disk.
        Files.move(new File(root, "pack.zip").toPath(), new File(root, "Sub/pack.zip").toPath());
        browser.open("Sub");
        browser.waitFor("inner.txt", "pack.zip");
        // Item 10 extracts into the archive's folder; the rows then appear sorted by name with
        // inner.txt and pack.zip.
        browser.context("pack.zip", 10);
        browser.waitFor("a.txt", "c.txt", "inner.txt", "pack.zip");
        assertEquals("aaa", new String(Files.readAllBytes(new File(root, "Sub/a.txt").toPath())));
    }

    @Test
    public void bookmarksAFolder() {
        start();
        // Item 11 bookmarks the row; the bookmark is read back from the database through
        // BoomarkFetcher.
        browser.context("Sub", 11);
        List<Bookmark> bookmarks = new BoomarkFetcher(browser.activity).getBookmarks();
        assertEquals(1, bookmarks.size());
        assertEquals(root + "/Sub", bookmarks.get(0).getPath());
        assertTrue(bookmarks.get(0).isDirectory());
    }

    @Test
    public void propertiesShowSizeAndPath() {
        start();
        browser.context("Sub", 13);
        AlertDialog dialog = Browser.dialog();
        // The folder's size is the 5 bytes of inner.txt, its only file.
        assertEquals("5 B", dialog.<TextView>findViewById(R.id.SizeTextView).getText().toString());
        assertEquals(root + "/Sub", dialog.<TextView>findViewById(R.id.PathTextView).getText().toString());
    }

    @Test
    public void sortsBySize() {
        start();
        browser.menu(R.id.action_sort_files);
        // Sort item 1 orders by size: Sub stays first, then b.txt (1 byte), c.txt (2) and a.txt
        // (3).
        shadowOf(Browser.dialog()).clickOnItem(1);
        assertEquals(List.of("Sub", "b.txt", "c.txt", "a.txt"), browser.names());
    }

    @Test
    public void filtersFoldersOnly() {
        start();
        browser.menu(R.id.folders);
        assertEquals(List.of("Sub"), browser.names());
        browser.menu(R.id.all);
        assertEquals(4, browser.names().size());
    }

    @Test
    public void selectsAllThenDeletes() {
        start();
        // Select all followed by delete; waitFor() with no names waits for an empty list before
        // the disk is checked.
        browser.menu(R.id.action_select);
        browser.menu(R.id.action_delete);
        browser.waitFor();
        assertEquals(0, root.list().length);
    }
}
