/*
 * Wraps a Robolectric-built MainActivity so tests can read the FileBrowserFragment's rows by name
 * and act on them as a user would: tapping rows, choosing context and options menu items, and
 * answering the latest dialog. Rows are looked up by name afresh on each call through whatever
 * fragment is in content_frame, so the helpers keep working after the list reloads.
 */
package filebrowser;

import static my.mobi.android.apps4u.sdcardmanager.TestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import filelist.FileListAdapter;
import my.mobi.android.apps4u.sdcardmanager.MainActivity;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The fragment browser started for a test (the storage is set first): its rows, menus, dialogs. */
final class Browser {

    final MainActivity activity;

    Browser(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The constructor returns only after the fragment has an adapter, so callers can read rows
        // right away.
        idleUntil(() -> adapter() != null);
    }

    Browser() {
        this(new Intent());
    }

    FileBrowserFragment fragment() {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Null when another screen has replaced the browser in content_frame.
        return f instanceof FileBrowserFragment ? (FileBrowserFragment) f : null;
    }

    FileListAdapter adapter() {
        return fragment() == null ? null : fragment().getFileAdapter();
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        FileListAdapter adapter = adapter();
        // With no adapter the loop is skipped and the result is an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            names.add(adapter.getItem(i).getName());
        return names;
    }

    void waitFor(String... names) {
        // Waits until the rows match exactly, in order; calling waitFor() with no names waits for
        // an empty list.
        idleUntil(() -> names().equals(Arrays.asList(names)));
    }

    int position(String name) {
        // Returns -1 for a name that is not listed, which makes the row helpers below fail.
        return names().indexOf(name);
    }

    void check(String... names) {
        for (String name : names)
            adapter().getItem(position(name)).selected = true;
    }

    /** Taps the row. */
    void open(String name) {
        ListView list = fragment().getListView();
        // The position is passed as both the position and the id of the click.
        list.performItemClick(null, position(name), position(name));
    }

    /** Chooses an item of the row's context menu. */
    boolean context(String name, int id) {
        // Calls the fragment's handler directly with a menu item that carries the menu id and the
        // row's position, skipping the long press.
        return fragment().onContextItemSelected(TestSupport.contextItem(id, position(name)));
    }

    /** Chooses an item of the options menu. */
    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the text into the latest dialog's name field and presses its positive button. */
    static void answer(String text) {
        TestSupport.typeInto(R.id.InputEditText, text);
        TestSupport.ok();
    }
}
