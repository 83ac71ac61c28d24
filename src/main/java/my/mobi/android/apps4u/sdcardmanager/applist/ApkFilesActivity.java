/*
 * Shows a file list under an ad banner, with the action bar titled and iconed for apk files. On
 * first creation, onCreate copies the launching intent's STORAGE_PATHS list and show_hidden flag
 * into the arguments of a new FileListFragment and adds it to files_container. The up button
 * finishes the activity, and the options menu is inflated from apk_files_option_menu.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.filebrowser.AdActivity;
import app.filebrowser2.FileListFragment;
import my.mobi.android.apps4u.sdcardmanager.R;

public class ApkFilesActivity extends AdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_files);

        showBanner(R.id.adView);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Apk Files");

        actionBar.setIcon(R.drawable.apk);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding here again would put a second list in
        // files_container.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putStringArrayList("STORAGE_PATHS", getIntent().getStringArrayListExtra("STORAGE_PATHS"));
            // When the intent has no show_hidden extra, the fragment gets false.
            args.putBoolean("show_hidden", getIntent().getBooleanExtra("show_hidden", false));

            Fragment fileFragment = new FileListFragment();
            fileFragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                .add(R.id.files_container, fileFragment)
                .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            //noinspection ResourceType
            case android.R.id.home:
                // Up closes this activity and returns to whatever screen started it.
                finish();
                return true;
        }

        // Menu items other than home are left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.apk_files_option_menu, menu);
        return true;
    }
}
