package my.mobi.android.apps4u.ftpclient;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import my.mobi.android.apps4u.ftpclient.fragments.FtpProfilesListFragment;

/**
 * The FTP client's start: hosts the list of saved servers. The fragment answers the options menu
 * this activity inflates (add a server).
 */
public class FtpClientActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new FtpProfilesListFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ftpclient_profiles_menu, menu);
		return true;
	}
}
