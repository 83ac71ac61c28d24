/*
 * Shows the stored FTP server profiles in a list and lets the user open, edit, delete or connect
 * to them. onCreateView loads the profiles from FtpProfileServiceImpl into an
 * FtpProfilesArrayAdapter, and the click, context-menu and options handlers read the selected
 * profile back from that adapter. Opening or connecting starts MainActivity with the profile under
 * the "ftpprofile" extra. Edit and add open FtpProfileDialogFragment with this fragment passed in,
 * and delete removes the profile from storage and from the adapter.
 */
package my.mobi.android.apps4u.ftpclient.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import my.mobi.android.apps4u.ftpclient.FtpProfileDialogFragment;
import my.mobi.android.apps4u.ftpclient.R;
import my.mobi.android.apps4u.ftpclient.adapter.FtpProfilesArrayAdapter;
import my.mobi.android.apps4u.ftpclient.browser.MainActivity;
import my.mobi.android.apps4u.ftpclient.db.FtpProfileService;
import my.mobi.android.apps4u.ftpclient.db.FtpProfileServiceImpl;
import my.mobi.android.apps4u.ftpclient.model.FtpProfile;

public class FtpProfilesListFragment extends ListFragment {

	public FtpProfilesListFragment() {
		// Without this flag the fragment does not receive the add-server and home items in
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FtpProfileService ftpProfileService = new FtpProfileServiceImpl(getActivity());
		List<FtpProfile> ftpProfiles = ftpProfileService.getFtpProfiles();
		FtpProfilesArrayAdapter ftpProfilesArrayAdapter = new FtpProfilesArrayAdapter(getActivity(), ftpProfiles, ftpProfileService);
		// The adapter is set before the base view is built, so the rows are ready as soon as the
		// list exists.
		setListAdapter(ftpProfilesArrayAdapter);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());
		setEmptyText("No FTP Profile Exist.");
		getListView().setDivider(null);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		FtpProfilesArrayAdapter ftpProfilesArrayAdapter = (FtpProfilesArrayAdapter) getListAdapter();
		FtpProfile ftpProfile = ftpProfilesArrayAdapter.getItem(position);
		// Tapping a row does the same as the Connect context-menu item.
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("ftpprofile", ftpProfile);
		getActivity().startActivity(intent);
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1, 2 and 3 must match the cases in onContextItemSelected; the order values 0 to
		// 2 fix the display order.
		menu.add(Menu.NONE, 1, 0, "Edit");
		menu.add(Menu.NONE, 2, 1, "Delete");
		menu.add(Menu.NONE, 3, 2, "Connect");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		// The menu was registered on the list view, so the info is an AdapterContextMenuInfo whose
		// position indexes the adapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		FtpProfilesArrayAdapter profilesAdapter = (FtpProfilesArrayAdapter) getListAdapter();
		FtpProfile ftpProfile = profilesAdapter.getItem(info.position);
		switch (item.getItemId()) {
		case 1:
			if (ftpProfile != null) {
				try {
					FragmentManager fm = getActivity().getSupportFragmentManager();
					new FtpProfileDialogFragment(this, true, ftpProfile).show(fm, "Edit FTP Server Profile");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 2:
			if (ftpProfile != null) {
				FtpProfileService ftpProfileService = new FtpProfileServiceImpl(getActivity());
				// Removing the profile from storage by id and then from the adapter keeps the
				// visible list in step without reloading it.
				ftpProfileService.removeFtpProfile(ftpProfile.getId());
				FtpProfilesArrayAdapter ftpProfilesArrayAdapter = (FtpProfilesArrayAdapter) getListAdapter();
				ftpProfilesArrayAdapter.remove(ftpProfile);
				ftpProfilesArrayAdapter.notifyDataSetChanged();
			}
			break;
		case 3:
			if (ftpProfile != null) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("ftpprofile", ftpProfile);
				getActivity().startActivity(intent);
			}
			break;
		default:
			// Returning false lets other handlers process ids that this menu did not add.
			result = false;
			break;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId == R.id.action_add_server) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			new FtpProfileDialogFragment(this).show(fm, "Add FTP Server Profile");
		} else if (itemId == android.R.id.home) {
			getActivity().finish();
		} else {
			// Items not handled here fall back to the base implementation's result.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
