/*
 * Hosts a preference screen in a support-library activity whose action bar shows an up arrow. The
 * inner fragment records when the view_mode list preference changes. On up navigation or pause it
 * then sets REQUIRE_RESTART as the activity result, and the flag survives recreation through the
 * saved bundle. The fragment also turns a click on the 'Share This App' entry into a plain-text
 * share intent and refreshes a +1 button on each resume.
 */
package my.mobi.android.apps4u.sdcardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.plus.PlusOneButton;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import my.mobi.android.apps4u.sdcardmanager.R;

public class Preferences extends AppCompatActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
       
    	// The returned SharedPreferences object is discarded; the call runs before super.onCreate.
    	PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        super.onCreate(savedInstanceState);
         // getSupportActionBar returns null under a theme without an action bar, and the calls
         // below would then throw.
         ActionBar actionBar = getSupportActionBar();
        // showing the back button in action bar
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        
        // show the settings fragment as the activity content; a recreated activity keeps the
        // fragment restored from saved state, with its restartRequired
        if (savedInstanceState == null) new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Posted to the main thread's queue, so the fragment is added after onCreate
				// returns.
				getFragmentManager().beginTransaction()
				 .replace(android.R.id.content, new SettingsFragment())
				 .commit();
			}
		});
    }
    
    
    public static class SettingsFragment extends PreferenceFragment {

		public SettingsFragment() {
			super();
			// Set in the constructor so the fragment receives onOptionsItemSelected, including the
			// home button.
			setHasOptionsMenu(true);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean result = false;

			if (item.getItemId() == android.R.id.home) {
				// REQUIRE_RESTART is reported only after the view_mode preference has changed.
				if (restartRequired)
					getActivity().setResult(HomeActivity.REQUIRE_RESTART);

				// setResult runs before finish so the code is in place when the activity closes.
				getActivity().finish();

				// Returning true consumes the up press so nothing else handles it.
				result = true;
			} else {
				result = super.onOptionsItemSelected(item);
			}

			return result;
		}

		@Override
		public void onPause() {
			super.onPause();

			// Also sets the result whenever the fragment pauses, not only on up navigation.
			if (restartRequired)
				getActivity().setResult(HomeActivity.REQUIRE_RESTART);
		}

		/**
		 * Saved in instance state, so a recreated fragment keeps it.
		 */
		public boolean restartRequired = false;

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// This key must match the one read back in onCreate.
			outState.putBoolean("restart_required", restartRequired);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// A custom layout replaces the default one; PreferenceFragment needs it to contain a
			// ListView with id android.R.id.list for the preferences to show.
			View v = inflater.inflate(R.layout.prefs_layout, null);
			mPlusOneButton = (PlusOneButton) v.findViewById(R.id.plus_one_button);
			return v;

		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Restored from the same key that onSaveInstanceState writes, before the preferences
			// are added.
			if (savedInstanceState != null)
				restartRequired = savedInstanceState.getBoolean("restart_required");

			addPreferencesFromResource(R.xml.preferences);

			// findPreference returns null if preferences.xml has no 'view_mode' key, and the next
			// call would then throw.
			ListPreference viewModePreference = (ListPreference) findPreference("view_mode");
			viewModePreference
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							// Returning true lets the new value be stored; nothing in this class
							// resets the flag to false.
							restartRequired = true;
							return true;
						}

					});

		};

		@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
				Preference preference) {
			boolean itemClick = false;
			// The entry is matched by its displayed title, ignoring case, so renaming or
			// translating that title stops sharing.
			if (preference != null && preference.getTitle() != null
					&& preference.getTitle().toString()
							.equalsIgnoreCase("Share This App")) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT,
						"Have you seen SD Card Manager yet");
				String path = "https://play.google.com/store/apps/details?id=my.mobi.android.apps4u.sdcardmanager";
				shareIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"\nI downloaded SD Card Manager and its great\nYou can get it here\n"
										+ path + "\n");
				startActivity(shareIntent);
				itemClick = true;

			}
			// Other clicks return false so that default handling still happens.
			return itemClick;
		}

		private PlusOneButton mPlusOneButton; // Plus one button for +1
		private static final int PLUS_ONE_REQUEST_CODE = 0; // Request code for
															// PlusOneButton

		// The URL to +1. Must be a valid URL.
		public static final String PLAY_URL = "https://market.android.com/details?id=my.mobi.android.apps4u.sdcardmanager";

		@Override
		public void onResume() {
			super.onResume();

			// Refresh the state of the +1 button each time the fragment resumes.
			if (mPlusOneButton != null) {
				// The null check covers a layout without plus_one_button, since findViewById then
				// returns null.
				mPlusOneButton.initialize(PLAY_URL, PLUS_ONE_REQUEST_CODE);
			}
		}

	}
}
