/*
 * Drives the Photos and Documents screens under Robolectric against a temporary folder that stands
 * in for the device's external storage. Each test writes sample files and starts the screen with
 * that folder in the STORAGE_PATHS extra. It then waits through waitFor until the list fragment's
 * adapter shows exactly the expected names in order, because the listing finishes off the main
 * thread. Menu clicks, search queries, synthetic context items and list clicks then act on the
 * screen. Assertions check the list, the files on disk or the intent the activity started.
 */
package my.mobi.android.apps4u.sdcardmanager;

import static my.mobi.android.apps4u.sdcardmanager.TestSupport.idleUntil;
import static my.mobi.android.apps4u.sdcardmanager.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.gallery.GalleryActivity;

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
import org.robolectric.shadows.ShadowPackageManager;

/** The Photos and Documents screens. */
@RunWith(RobolectricTestRunner.class)
public class PhotosDocumentsTest {

    /**
     * JUnit gives each test a fresh temporary folder and deletes it afterwards, so no test sees
     * another's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The storage root the screens scan; every file a test writes goes under it.
     */
    private File root;
    /**
     * Set by start; fragment and names read from it, so start must run before either of them.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each screen sees only the files that test writes.
        root = TestSupport.useAsStorage(tmp.newFolder("sdcard"));
    }

    /**
     * Builds the screen through create, start and resume with the intent, then blocks until the
     * list shows the names in that exact order; a wrong or missing name makes idleUntil fail after
     * its twenty-second limit.
     */
    private void start(Class<? extends AppCompatActivity> screen, String... names) {
        // Passes the root as a one-element string array-list extra named STORAGE_PATHS.
        Intent intent = new Intent().putStringArrayListExtra("STORAGE_PATHS", new ArrayList<>(List.of(root.getPath())));
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(names);
    }

    private ListFragment fragment() {
        // The list fragment held in the list_container view; its adapter holds the file rows.
        return (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.list_container);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        filelist.FileListAdapter adapter = (filelist.FileListAdapter) fragment().getListAdapter();
        // The null check on the adapter returns an empty list while loading, so waitFor keeps
        // polling instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            names.add(adapter.getItem(i).getName());
        return names;
    }

    private void waitFor(String... names) {
        // Compares the whole ordered list, so an extra, missing or reordered row keeps it waiting;
        // with no names it waits for an empty list.
        idleUntil(() -> names().equals(Arrays.asList(names)));
    }

    private void context(String name, int id) {
        // The position is looked up by name at call time, so it follows the current, possibly
        // filtered, list.
        final int position = names().indexOf(name);
        // Calls the fragment's context-item handler directly with a fake item whose menu info
        // points at that row, the way a long press and a menu pick would; the target view is null
        // and both position and id carry the row index.
        fragment().onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
    }

    /**
     * Three images in three folders plus a text file; the expected list p1, p2, p3 also shows that
     * the text file is left out.
     */
    private void photos() throws Exception {
        write(root, "DCIM/Camera/p1.jpg", "1");
        write(root, "Download/p2.png", "2");
        write(root, "Pictures/p3.jpg", "3");
        write(root, "notes.txt", "notes");
        start(PhotosActivity.class, "p1.jpg", "p2.png", "p3.jpg");
    }

    @Test
    public void photosListsTheImagesOfTheStorage() throws Exception {
        photos();
        assertEquals("Photos", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void theCameraFilterKeepsTheDcimPhotos() throws Exception {
        photos();
        // The camera filter keeps only the photo under DCIM, and the all filter brings back all
        // three without a restart.
        shadowOf(activity).clickMenuItem(R.id.camera);
        waitFor("p1.jpg");
        shadowOf(activity).clickMenuItem(R.id.all);
        waitFor("p1.jpg", "p2.png", "p3.jpg");
    }

    @Test
    public void typingInTheSearchViewNarrowsThePhotos() throws Exception {
        photos();
        SearchView search = activity.findViewById(R.id.search_view);
        // The query P2 in capitals still matches p2.png, so matching ignores case; the empty query
        // then restores the full list.
        search.setQuery("P2", false);
        waitFor("p2.png");
        search.setQuery("", false);
        waitFor("p1.jpg", "p2.png", "p3.jpg");
    }

    @Test
    public void deletesAPhoto() throws Exception {
        photos();
        // Context item 3 on the p3.jpg row; the test expects both the row and the file on disk to
        // be gone.
        context("p3.jpg", 3);
        waitFor("p1.jpg", "p2.png");
        assertFalse(new File(root, "Pictures/p3.jpg").exists());
    }

    @Test
    public void aFilteredPhotoOpensItselfInTheGallery() throws Exception {
        photos();
        // Filtering first makes p2.png row zero, so the click at position zero checks that the
        // gallery gets the filtered row and not the first row of the full list.
        shadowOf(activity).clickMenuItem(R.id.downloaded);
        waitFor("p2.png");
        fragment().getListView().performItemClick(null, 0, 0);
        // The start may happen after background work, so it polls until a started activity is
        // recorded.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Builds the gallery from the captured intent and expects its title to be the clicked
        // file's name.
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals("p2.png", gallery.getTitle().toString());
    }

    /**
     * A pdf in a subfolder plus docx and txt files at the root; the expected list shows the
     * subfolder is scanned too.
     */
    private void documents() throws Exception {
        write(root, "work/a.pdf", "%PDF");
        write(root, "b.docx", "doc");
        write(root, "c.txt", "text");
        start(DocumentsActivity.class, "a.pdf", "b.docx", "c.txt");
    }

    @Test
    public void documentsListsThePdfDocxAndTxt() throws Exception {
        documents();
        assertEquals("Documents", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void thePdfFilterKeepsOne() throws Exception {
        documents();
        shadowOf(activity).clickMenuItem(R.id.pdf);
        waitFor("a.pdf");
    }

    @Test
    public void aPdfOpensInTheChosenAppThatHasNoLauncher() throws Exception {
        // Registers a viewer activity with only an ACTION_VIEW filter for application/pdf and no
        // launcher filter, so the open dialog must find it through the view intent alone.
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName viewer = new ComponentName("com.example.pdf", "com.example.pdf.ViewActivity");
        apps.addActivityIfNotPresent(viewer);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataType("application/pdf");
        apps.addIntentFilterForActivity(viewer, view);
        documents();
        fragment().getListView().performItemClick(null, 0, 0);
        // Clicking the pdf row shows a dialog of apps; its first item should start the registered
        // viewer with the pdf type and a uri ending in a.pdf.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer, open.getComponent());
        assertEquals("application/pdf", open.getType());
        assertEquals("a.pdf", open.getData().getLastPathSegment());
    }

    @Test
    public void sharesTheSelectedDocumentsAsDocuments() throws Exception {
        documents();
        filelist.FileListAdapter adapter = (filelist.FileListAdapter) fragment().getListAdapter();
        // Marks the first two rows selected directly on the adapter items instead of through the
        // UI.
        adapter.getItem(0).selected = true;
        adapter.getItem(1).selected = true;
        shadowOf(activity).clickMenuItem(R.id.action_share_option_menu);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("*/*", send.getType());
    }

    @Test
    public void renamesADocument() throws Exception {
        documents();
        // Context item 4 on b.docx opens a dialog with a text field for the new name.
        context("b.docx", 4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.InputEditText)).setText("d.docx");
        // After confirming, d.docx keeps b.docx's middle slot instead of being re-sorted, and the
        // file exists under its new name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("a.pdf", "d.docx", "c.txt");
        assertTrue(new File(root, "d.docx").exists());
    }
}
