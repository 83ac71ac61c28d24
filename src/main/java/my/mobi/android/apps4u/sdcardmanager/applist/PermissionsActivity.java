/*
 * Reads the package name from the launching intent's extras and gives it, with the package
 * manager, to a PermissionsAdapter that fills the list. The OK button and the back key both just
 * finish the activity.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import my.mobi.android.apps4u.sdcardmanager.R;

/*
 * Shows the list of permissions of the package passed in the "packageName" extra.
 */
public class PermissionsActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.permissions);

		ListView listView = getListView();
		// The launching intent must carry extras, because getExtras() is used without a null
		// check.
		String packageName = getIntent().getExtras().getString("packageName");

		listView.setAdapter(new PermissionsAdapter(this, getPackageManager(), packageName));

        Button okButton = (Button) findViewById(R.id.okbutton);

        okButton.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View v) {

					finish();
				}
            });
	}

    @Override
	public void onBackPressed() {

    	// Back does the same as the OK button: it simply finishes, bypassing the default back
    	// handling.
    	finish();
    }
}
