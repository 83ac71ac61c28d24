package my.mobi.android.apps4u.sdcardmanager;

import android.os.Bundle;
import android.view.Menu;

import app.filebrowser.SearchActivity;
import photos.list.PhotoListFragment;

/**
 * Shows the storages' pictures (PhotoListFragment); the search view narrows the list by name.
 */
public class PhotosActivity extends SearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showList(savedInstanceState, "Photos", R.drawable.jpeg, new PhotoListFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photos_option_menu, menu);
        return true;
    }
}
