/*
 * Exercises file operations in list mode: create, rename, delete, copy and cut with paste, sort,
 * recursive search, zip archive and extract, properties, open with a registered viewer, and the
 * root-required path for a folder that cannot be written. setUp writes a.txt (6 bytes), b.txt (1
 * byte) and sub/deep/inner.txt, and clears the static selection set. start launches the activity
 * and, like waitRows, polls until the displayed rows equal the expected list exactly. menu and
 * context call the activity's handlers directly. After the root test, unlock restores write access
 * to the locked folder.
 */
package my.mobi.android.apps4u.sdcardmanager;

import static my.mobi.android.apps4u.sdcardmanager.TestSupport.contextItem;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.idleUntil;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.ok;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.rows;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.typeInto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassicOperationsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private File locked;
    private HomeActivity activity;
    private AbsListView list;

    @Before
    public void setUp() throws Exception {
        root = TestSupport.useAsStorage(tmp.newFolder("sdcard"));
        // The two file sizes differ on purpose: sortsBySize relies on 1 byte being less than 6,
        // and the properties test expects "6 B".
        TestSupport.write(root, "a.txt", "aaaaaa");
        TestSupport.write(root, "b.txt", "b");
        TestSupport.write(root, "sub/deep/inner.txt", "inner");
        // selectedPaths is reached through the class, so a selection left by an earlier test would
        // otherwise carry into this one.
        HomeActivity.selectedPaths.clear();
    }

    @After
    public void unlock() throws Exception {
        // Only the root-shell test sets locked.
        if (locked != null) {
            // Clears the immutable attribute that test may have set, then restores write
            // permission so TemporaryFolder can delete the tree. The exit code of chattr is not
            // checked.
            new ProcessBuilder("chattr", "-i", locked.getPath()).start().waitFor();
            locked.setWritable(true);
        }
    }

    private void start(String... rows) {
        activity = Robolectric.setupActivity(ListModeHomeActivity.class);
        list = activity.getAbsListView();
        waitRows(rows);
    }

    private void waitRows(String... expected) {
        // The whole list must match, so order and count both count. Called with no arguments, it
        // waits for an empty listing.
        idleUntil(() -> list.getAdapter() != null && rows(list).equals(Arrays.asList(expected)));
    }

    private void menu(int id) {
        // Passes a bare menu item straight to the handler, with no inflated menu involved.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    private void context(int id, int position) {
        activity.onContextItemSelected(contextItem(id, position));
    }

    @Test
    public void createsFileAndFolderAndRefusesEmptyName() {
        start("sub", "a.txt", "b.txt");
        menu(R.id.new_item);
        typeInto(R.id.InputEditText, "note.txt");
        ok();
        // The new file sorts after the existing files by name.
        waitRows("sub", "a.txt", "b.txt", "note.txt");
        assertTrue(new File(root, "note.txt").isFile());

        menu(R.id.new_item);
        AlertDialog dialog = typeInto(R.id.InputEditText, "docs");
        ((Spinner) dialog.findViewById(R.id.fileTypesSpinner)).setSelection(1);
        ok();
        waitRows("docs", "sub", "a.txt", "b.txt", "note.txt");
        assertTrue(new File(root, "docs").isDirectory());

        menu(R.id.new_item);
        typeInto(R.id.InputEditText, "");
        ok();
        // An empty name creates nothing and shows a toast instead.
        assertEquals("Enter a file or folder name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renames() {
        start("sub", "a.txt", "b.txt");
        // Position 1 is a.txt. After the rename, c.txt sorts after b.txt.
        context(R.id.rename_item, 1);
        typeInto(R.id.InputEditText, "c.txt");
        ok();
        waitRows("sub", "b.txt", "c.txt");
        assertFalse(new File(root, "a.txt").exists());
    }

    @Test
    public void deletesFileAndFolder() {
        start("sub", "a.txt", "b.txt");
        // Position 0 is deleted twice: first the folder sub together with its nested contents,
        // then a.txt, which has moved up to position 0.
        context(R.id.delete_ctx_item, 0);
        waitRows("a.txt", "b.txt");
        context(R.id.delete_ctx_item, 0);
        waitRows("b.txt");
        assertFalse(new File(root, "sub").exists());
        assertFalse(new File(root, "a.txt").exists());
    }

    @Test
    public void copiesAndCutsIntoFolder() {
        start("sub", "a.txt", "b.txt");
        // Copies a.txt (position 1) into sub (position 0). The original must remain in place.
        context(R.id.copy_ctx_item, 1);
        context(R.id.paste_into_item, 0);
        idleUntil(() -> new File(root, "sub/a.txt").isFile());
        assertTrue(new File(root, "a.txt").isFile());

        // Position 2 is b.txt. Cutting it and pasting into sub removes it from the root listing.
        context(R.id.cut_ctx_item, 2);
        context(R.id.paste_into_item, 0);
        waitRows("sub", "a.txt");
        assertTrue(new File(root, "sub/b.txt").isFile());
    }

    @Test
    public void pasteIntoTheSameFolderReportsFailure() {
        start("sub", "a.txt", "b.txt");
        // Pasting the copy back into the folder it came from reports a failure and leaves the
        // listing unchanged.
        context(R.id.copy_ctx_item, 1);
        menu(R.id.paste_item);
        idleUntil(() -> "Some files could not be pasted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("sub", "a.txt", "b.txt"), rows(list));
    }

    @Test
    public void sortsBySize() {
        start("sub", "a.txt", "b.txt");
        menu(R.id.sort_item);
        // Item 1 of the sort dialog sorts by size. The folder stays first, then b.txt (1 byte)
        // before a.txt (6 bytes).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList("sub", "b.txt", "a.txt"), rows(list));
    }

    @Test
    public void searchesSubfoldersAndDeletesAHit() {
        // With this setting on, each result row reads as the name, " | ", then the absolute path.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_file_path_in_search", true).commit();
        start("sub", "a.txt", "b.txt");
        menu(R.id.search_item);
        // The upper-case query still finds the lower-case file two levels down, with the checkbox
        // also ticked.
        AlertDialog dialog = typeInto(R.id.search_query, "INNER");
        ((CheckBox) dialog.findViewById(R.id.checkBox1)).setChecked(true);
        ok();
        String hit = new File(root, "sub/deep/inner.txt").getAbsolutePath();
        waitRows("inner.txt | " + hit);

        context(R.id.delete_ctx_item, 0);
        // Once the only hit is deleted, the results are empty and the empty view shows the search
        // text.
        waitRows();
        assertFalse(new File(hit).exists());
        assertEquals("No Search Results", ((TextView) list.getEmptyView()).getText().toString());

        // Back from search results returns to the folder instead of finishing the activity.
        activity.onBackPressed();
        waitRows("sub", "a.txt", "b.txt");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void archivesTwoFilesAndExtractsElsewhere() throws Exception {
        start("sub", "a.txt", "b.txt");
        // Ticks the checkboxes of a.txt and b.txt at positions 1 and 2, and the archive is made
        // from those checked items.
        for (int i = 1; i <= 2; i++) {
            ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox)).setChecked(true);
        }
        menu(R.id.archive_item);
        typeInto(R.id.InputEditText, "pack");
        ok();
        waitRows("sub", "a.txt", "b.txt", "pack.zip");

        // pack.zip is at position 3. It is moved into sub, and the browser then opens sub, where
        // pack.zip is at position 1.
        context(R.id.cut_ctx_item, 3);
        context(R.id.paste_into_item, 0);
        waitRows("sub", "a.txt", "b.txt");
        list.performItemClick(null, 0, 0);
        waitRows("deep", "pack.zip");
        context(R.id.extract_item, 1);
        waitRows("deep", "a.txt", "b.txt", "pack.zip");
        // Each extracted file must match its original in the root byte for byte.
        for (String name : new String[] {"a.txt", "b.txt"}) {
            assertArrayEquals(Files.readAllBytes(new File(root, name).toPath()),
                    Files.readAllBytes(new File(root, "sub/" + name).toPath()));
        }
    }

    @Test
    public void extractsFilesWhoseFoldersHaveNoEntries() throws Exception {
        // The zip holds only a file entry, with no entries for docs or docs/img, so extraction has
        // to create those folders itself.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "nested.zip")))) {
            zip.putNextEntry(new ZipEntry("docs/img/pic.txt"));
            zip.write("pic".getBytes());
        }
        start("sub", "a.txt", "b.txt", "nested.zip");
        context(R.id.extract_item, 3);
        waitRows("docs", "sub", "a.txt", "b.txt", "nested.zip");
        assertEquals("pic", new String(Files.readAllBytes(new File(root, "docs/img/pic.txt").toPath())));
    }

    @Test
    public void propertiesShowSizeAndPath() {
        start("sub", "a.txt", "b.txt");
        context(R.id.properties_item, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("6 B", ((TextView) dialog.findViewById(R.id.SizeTextView)).getText().toString());
        assertEquals(new File(root, "a.txt").getAbsolutePath(),
                ((TextView) dialog.findViewById(R.id.PathTextView)).getText().toString());
    }

    @Test
    public void opensWithTheChosenApp() {
        // Registers a viewer activity whose filter accepts VIEW for file URIs of type text/plain,
        // so the chooser offers it as item 0.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);

        start("sub", "a.txt", "b.txt");
        list.performItemClick(null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("text/plain", started.getType());
        // The started intent must point at the tapped file's absolute path.
        assertEquals(new File(root, "a.txt").getAbsolutePath(), started.getData().getPath());
    }

    @Test
    public void unwritableFolderGoesThroughRootShell() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("root_access", true).commit();
        locked = new File(root, "sub/deep");
        // Removes write permission for everyone. If the folder can still be written, it is made
        // immutable with chattr, and the assertion confirms it is locked.
        locked.setWritable(false, false);
        if (locked.canWrite()) {
            new ProcessBuilder("chattr", "+i", locked.getPath()).start().waitFor();
        }
        assertFalse(locked.canWrite());

        start("sub", "a.txt", "b.txt");
        // Opens sub, then deep, so the create command runs inside the locked folder.
        list.performItemClick(null, 0, 0);
        waitRows("deep");
        list.performItemClick(null, 0, 0);
        waitRows("inner.txt");
        menu(R.id.new_item);
        typeInto(R.id.InputEditText, "made");
        ok();
        // With root access enabled, creating in the locked folder ends in the root-required
        // dialog, and no file is created.
        idleUntil(() -> "Root access is required for this operation".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertFalse(new File(locked, "made").exists());
    }
}
