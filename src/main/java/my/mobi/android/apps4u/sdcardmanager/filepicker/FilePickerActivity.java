/*
 * Lets the user walk the folder tree from external storage and returns the folder they stop on.
 * All navigation goes through open, which makes a folder current, shows its path and refills the
 * list that backs the adapter. The item click listener and onCreate are open's only callers. The
 * Select button returns whichever folder open set last.
 */
package my.mobi.android.apps4u.sdcardmanager.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.R;

/**
 * Picks a folder. It opens at the device's storage with the title in DIALOG_TITLE; tapping a
 * folder opens it, ".." goes up. Select returns RESULT_OK with the folder as the data URI and
 * FILE_PATH given back as it came (the item the caller is moving).
 */
public class FilePickerActivity extends AppCompatActivity {

    public static final String EXTRA_FILE_PATH = "nononsense.intent.FILE_PATH";
    public static final String EXTRA_DIALOG_TITLE = "nononsense.intent.DIALOG_TITLE";

    /**
     * The folder being shown; open sets it and Select returns it, so it is non-null once onCreate
     * has run.
     */
    private File folder;
    /**
     * Backing list of the adapter: open changes it in place and then notifies the adapter, so the
     * list object must never be replaced.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        String title = getIntent().getStringExtra(EXTRA_DIALOG_TITLE);
        if (title != null)
            setTitle(title);

        // pathView and adapter must exist before open is first called at the end of onCreate,
        // because open writes to both.
        pathView = (TextView) findViewById(R.id.picker_path);
        ListView list = (ListView) findViewById(R.id.picker_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = names.get(position);
                // ".." is only added when the folder has a parent, so getParentFile here is
                // non-null; any other name is a child of the current folder.
                open("..".equals(name) ? folder.getParentFile() : new File(folder, name));
            }
        });
        ((Button) findViewById(R.id.picker_select)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.setData(Uri.fromFile(folder));
                // The caller's FILE_PATH is passed back unchanged, so the caller knows which item
                // to move without keeping its own state.
                data.putExtra(EXTRA_FILE_PATH, getIntent().getStringExtra(EXTRA_FILE_PATH));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        ((Button) findViewById(R.id.picker_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        // The first folder shown is always the external storage root.
        open(Environment.getExternalStorageDirectory());
    }

    /** Shows the folder's subfolders. */
    private void open(File dir) {
        folder = dir;
        pathView.setText(dir.getAbsolutePath());
        names.clear();
        // The root of the file system has no parent, so it gets no ".." row.
        if (dir.getParentFile() != null)
            names.add("..");
        // Hidden folders and plain files are left out; listFiles returns null when the folder
        // cannot be read, and the list then holds at most "..".
        File[] dirs = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && !file.isHidden();
            }
        });
        if (dirs != null) {
            List<String> found = new ArrayList<>();
            for (File d : dirs)
                found.add(d.getName());
            String[] sorted = found.toArray(new String[0]);
            // Sorting ignores case, so "apps", "Music" and "zip" appear in that order; ".." stays
            // above them because it is added first.
            Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
            names.addAll(Arrays.asList(sorted));
        }
        adapter.notifyDataSetChanged();
    }
}
