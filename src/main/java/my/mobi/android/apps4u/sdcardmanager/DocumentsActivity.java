package my.mobi.android.apps4u.sdcardmanager;

import android.os.Bundle;
import android.view.Menu;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.filebrowser.SearchActivity;
import app.documents.DocumentsFragment;

/**
 * Shows the storages' documents (DocumentsFragment); the search view narrows the list by name.
 * The launching intent's STORAGE_PATHS and show_hidden become the fragment's arguments.
 */
public class DocumentsActivity extends SearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        showBanner(R.id.adView);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Documents");
        actionBar.setIcon(R.drawable.doc);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        searchView = (SearchView) findViewById(R.id.search_view);
        setQueryFragmentId(R.id.list_container);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putStringArrayList("STORAGE_PATHS", getIntent().getStringArrayListExtra("STORAGE_PATHS"));
            args.putBoolean("show_hidden", getIntent().getBooleanExtra("show_hidden", false));
            Fragment fragment = new DocumentsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.list_container, fragment).commit();
        }
        setupSearchView("Search Documents");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.documents_option_menu, menu);
        return true;
    }
}
