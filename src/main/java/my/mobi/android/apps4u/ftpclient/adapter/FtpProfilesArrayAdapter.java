/*
 * Shows the saved profiles in the platform's two-line row and reloads them from FtpProfileService
 * when refresh is called.
 */
package my.mobi.android.apps4u.ftpclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import my.mobi.android.apps4u.ftpclient.db.FtpProfileService;
import my.mobi.android.apps4u.ftpclient.model.FtpProfile;

/**
 * Rows of the profile list: the profile's name over its host and port.
 */
public class FtpProfilesArrayAdapter extends ArrayAdapter<FtpProfile> {

	private final FtpProfileService mFtpProfileService;

	/**
	 * The profile list passed in becomes the adapter's backing list, which refresh clears and
	 * refills.
	 */
	public FtpProfilesArrayAdapter(Context context, List<FtpProfile> ftpProfiles, FtpProfileService ftpProfileService) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, ftpProfiles);
		mFtpProfileService = ftpProfileService;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// The second line reads host and port joined by a colon, for example host:21.
		FtpProfile ftpProfile = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(ftpProfile.getProfileName());
		((TextView) view.findViewById(android.R.id.text2)).setText(ftpProfile.getHostName() + ":" + ftpProfile.getPortNo());
		return view;
	}

	/**
	 * Shows the saved profiles again, after one was added or edited.
	 */
	public void refresh() {
		// Notifying is turned off so that clear and addAll don't each redraw the list. The single
		// notifyDataSetChanged below redraws once and turns automatic notifying back on.
		setNotifyOnChange(false);
		clear();
		// The query runs on the calling thread and returns the profiles ordered by name.
		addAll(mFtpProfileService.getFtpProfiles());
		notifyDataSetChanged();
	}
}
