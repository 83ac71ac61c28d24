package my.mobi.android.apps4u.sdcardmanager;

import android.os.Bundle;
import android.view.Menu;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.filebrowser.SearchActivity;
import photos.list.PhotoListFragment;

/**
 * Shows the storages' pictures (PhotoListFragment); the search view narrows the list by name.
 * The launching intent's STORAGE_PATHS and show_hidden become the fragment's arguments.
 */
public class PhotosActivity extends SearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        showBanner(R.id.adView);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Photos");
        actionBar.setIcon(R.drawable.jpeg);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        searchView = (SearchView) findViewById(R.id.search_view);
        setQueryFragmentId(R.id.list_container);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putStringArrayList("STORAGE_PATHS", getIntent().getStringArrayListExtra("STORAGE_PATHS"));
            args.putBoolean("show_hidden", getIntent().getBooleanExtra("show_hidden", false));
            Fragment fragment = new PhotoListFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.list_container, fragment).commit();
        }
        setupSearchView("Search Photos");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photos_option_menu, menu);
        return true;
    }
}
