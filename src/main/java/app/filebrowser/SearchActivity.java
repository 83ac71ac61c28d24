/*
 * Base activity for searchable file lists. showList sets the layout, banner, action bar and list
 * fragment, then hooks the search view to this activity. Each query change or submit looks up the
 * fragment in the stored container id, casts it to FileListHost and filters its adapter, so that
 * fragment must implement FileListHost.
 */
package app.filebrowser;

import android.app.SearchManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import my.mobi.android.apps4u.sdcardmanager.R;

import filelist.FileListAdapter;

public abstract class SearchActivity  extends AdActivity implements SearchView.OnQueryTextListener {
    protected SearchView searchView;
    private int queryFragmentId;

    /**
     * Needs searchView already set; showList assigns it before calling this.
     */
    protected void setupSearchView(String queryHint) {
        SearchManager searchManager =
                (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        // Iconified by default but expanded now, so the field shows at once; clearFocus then keeps
        // the keyboard from opening.
        searchView.setIconified(false);
        searchView.setQueryHint(queryHint);
        searchView.setOnQueryTextListener(this);
        searchView.clearFocus();
    }

    /**
     * Shows the activity_search_list layout with the fragment in its list container, the launching
     * intent's STORAGE_PATHS and show_hidden as the fragment's arguments, and the search view
     * filtering it.
     */
    protected void showList(Bundle savedInstanceState, String title, int icon, Fragment fragment) {
        setContentView(R.layout.activity_search_list);
        showBanner(R.id.adView);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setIcon(icon);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        searchView = (SearchView) findViewById(R.id.search_view);
        setQueryFragmentId(R.id.list_container);
        // On recreation the fragment manager restores the earlier fragment, so the passed one is
        // neither given arguments nor added.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putStringArrayList("STORAGE_PATHS", getIntent().getStringArrayListExtra("STORAGE_PATHS"));
            args.putBoolean("show_hidden", getIntent().getBooleanExtra("show_hidden", false));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.list_container, fragment).commit();
        }
        setupSearchView("Search " + title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the enter animation on open; the home button plays the reverse pair.
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        FileListAdapter adapter = ((FileListHost) getSupportFragmentManager().findFragmentById(queryFragmentId)).getFileAdapter();
        // One or more characters filter the list; an empty query resets the filter and refreshes
        // the list; null does nothing.
        if (query != null && query.length() >= 1) {
            if (adapter != null) {
                adapter.getFilter().filter(query);
            }
        } else if (query != null && query.length() == 0) {
            if (adapter != null) {
                adapter.resetFilter();
                adapter.notifyDataSetChanged();
            }
        }
        // False leaves the search view free to run its default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // An empty submit is ignored here because onQueryTextChange has already reset the list.
        if (query != null && query.length() >= 1) {
            FileListAdapter adapter = ((FileListHost) getSupportFragmentManager().findFragmentById(queryFragmentId)).getFileAdapter();
            if (adapter != null) {
                adapter.getFilter().filter(query);
            }
        }
        return false;
    }

    protected void setQueryFragmentId(int queryFragmentId) {
        this.queryFragmentId = queryFragmentId;
    }
}
