package my.mobi.android.apps4u.sdcardmanager;

import android.os.Bundle;
import android.view.Menu;

import app.filebrowser.SearchActivity;
import app.documents.DocumentsFragment;

/**
 * Shows the storages' documents (DocumentsFragment); the search view narrows the list by name.
 */
public class DocumentsActivity extends SearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showList(savedInstanceState, "Documents", R.drawable.doc, new DocumentsFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.documents_option_menu, menu);
        return true;
    }
}
