/*
 * Shows the installed apps in an AppsFragment under an ad banner, with a search field that filters
 * the fragment's adapter by label prefix. onCreate sets up the action bar, adds the fragment and
 * background on first creation, and registers this activity as the search field's query listener.
 * Any non-empty query text runs the adapter filter and hides the fragment's header. Empty text
 * restores the full list, notifies the adapter and shows the header again. Custom animations play
 * when the screen opens and when up is pressed.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.filebrowser.AdActivity;
import my.mobi.android.apps4u.sdcardmanager.R;

public class AppsListActivity extends AdActivity implements SearchView.OnQueryTextListener {
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Called right after super.onCreate so the opening transition uses these animations.
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_apps);

        showBanner(R.id.adView);

        searchView = (SearchView) findViewById(R.id.search_view);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.drawable.apps);
        actionBar.setTitle("Apps");

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The background and the fragment are set only when there is no saved state; a recreated
        // activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            AppsFragment appFragment = new AppsFragment();

            Drawable d = ContextCompat.getDrawable(this, R.drawable.background_card);
            findViewById(R.id.apps_container).setBackground(d);

            getSupportFragmentManager().beginTransaction()
                .add(R.id.apps_container, appFragment)
                .commit();
        }

        // The hint set here is the one shown in the search field. The new search view of a
        // recreated activity needs it too.
        setupSearchView("Search Apps");
    }

    private void setupSearchView(String hint) {
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);

        // Links the field to the searchable configuration declared for this activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Iconified by default but opened at once, so the field starts expanded; the clearFocus at
        // the end keeps the keyboard from popping up when the screen opens.
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(false);
        searchView.setQueryHint(hint);
        searchView.setOnQueryTextListener(this);

        searchView.clearFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            //noinspection ResourceType
            case android.R.id.home:
                finish();
                // Called after finish so leaving uses these animations instead of the defaults.
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        if (query != null && query.length() >= 1) {
            // The fragment in apps_container is used only if its adapter is an AppsAdapter; only
            // then is it treated as an AppsFragment to hide the header.
            AdapterFragment fragment = (AdapterFragment) getSupportFragmentManager()
                .findFragmentById(R.id.apps_container);

            BaseAdapter adapter = fragment.getAdapter();

            if (adapter instanceof AppsAdapter) {
                ((AppsAdapter) adapter).getFilter().filter(query);
                ((AppsFragment) fragment).hideHeaderView();
            }
        }

        // Returning false lets the SearchView also carry out its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        AppsFragment fragment = (AppsFragment) getSupportFragmentManager()
            .findFragmentById(R.id.apps_container);

        AppsAdapter adapter = (AppsAdapter) fragment.getAdapter();

        // One character is enough to filter. An empty string restores the full list, and the
        // explicit notify below is needed because restoreAll does not notify.
        if (s != null && s.length() >= 1) {
            if (adapter != null) {
                adapter.getFilter().filter(s);
                fragment.hideHeaderView();
            }
        } else if (s != null && adapter != null) {
            adapter.restoreAll();
            adapter.notifyDataSetChanged();
            fragment.showHeaderView();
        }

        // Returning false leaves any default handling of text changes to the SearchView.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.apps_option_menu, menu);
        return true;
    }
}
