/*
 * Collects a server profile's name, type, host, port, user and password in an alert dialog and
 * saves it through FtpProfileServiceImpl, either as a new row or over the row with the edited
 * profile's id. The constructors put the edit flag and the profile in the arguments and set the
 * list fragment as target. onCreateDialog reads these back and fills the fields when editing. The
 * save button builds the profile, writes it, and has the target's FtpProfilesArrayAdapter reload
 * from the database.
 */
package my.mobi.android.apps4u.ftpclient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;

import my.mobi.android.apps4u.ftpclient.adapter.FtpProfilesArrayAdapter;
import my.mobi.android.apps4u.ftpclient.db.FtpProfileService;
import my.mobi.android.apps4u.ftpclient.db.FtpProfileServiceImpl;
import my.mobi.android.apps4u.ftpclient.model.FtpProfile;
import my.mobi.android.apps4u.sdcardmanager.ftp.FtpType;

/**
 * Adds a server profile, or edits the given one, then shows the list of the fragment that opened
 * it again.
 */
public class FtpProfileDialogFragment extends DialogFragment {

	/**
	 * Both are read from the arguments in onCreateDialog, so they hold their values again after
	 * the dialog is recreated.
	 */
	private boolean isEdit;
	private FtpProfile mFtpProfile;

	/**
	 * For the fragment manager, which restores the dialog from its arguments and target.
	 */
	public FtpProfileDialogFragment() {
	}

	public FtpProfileDialogFragment(ListFragment listFragment) {
		this(listFragment, false, null);
	}

	/**
	 * Everything the dialog needs goes into the arguments Bundle and the target, because the
	 * fragment manager recreates the dialog through the empty constructor and keeps only those.
	 * This is also why FtpProfile must be Serializable.
	 */
	public FtpProfileDialogFragment(ListFragment listFragment, boolean isEdit, FtpProfile ftpProfile) {
		setTargetFragment(listFragment, 0);
		Bundle args = new Bundle();
		args.putBoolean("isEdit", isEdit);
		args.putSerializable("ftpprofile", ftpProfile);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		isEdit = getArguments().getBoolean("isEdit");
		mFtpProfile = (FtpProfile) getArguments().getSerializable("ftpprofile");
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.ftp_profile_dialog, null);
		final Spinner spinner = (Spinner) view.findViewById(R.id.FtpTypeSpinner);
		if (isEdit && mFtpProfile != null) {
			((EditText) view.findViewById(R.id.ProfileEditText)).setText(mFtpProfile.getProfileName());
			// The spinner lists the types in FtpType order.
			spinner.setSelection(mFtpProfile.getFtptype().ordinal(), false);
			((EditText) view.findViewById(R.id.HostNameEditText)).setText(mFtpProfile.getHostName());
			((EditText) view.findViewById(R.id.PortEditText)).setText(mFtpProfile.getPortNo());
			((EditText) view.findViewById(R.id.UsernameEditText)).setText(mFtpProfile.getUserName());
			((EditText) view.findViewById(R.id.PasswordEditText)).setText(mFtpProfile.getPassword());
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(isEdit ? R.string.ftpclient_edit_server : R.string.ftpclient_add_server)
				.setView(view)
				.setNegativeButton(R.string.cancel_label, null)
				.setPositiveButton(R.string.ftpclient_save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String profileName = text(view, R.id.ProfileEditText);
						String hostName = text(view, R.id.HostNameEditText);
						// An empty name or host saves nothing.
						if (profileName.length() == 0 || hostName.length() == 0) {
							Toast.makeText(getActivity(), R.string.ftpclient_name_host_empty, Toast.LENGTH_SHORT).show();
							return;
						}
						// A blank port falls back to 21, the standard FTP control port.
						String port = text(view, R.id.PortEditText);
						if (port.length() == 0) {
							port = "21";
						}
						// The selected spinner text is turned back into an FtpType, the reverse of
						// the ordinal used to preselect it.
						FtpType ftpType = FtpType.getFtpType((String) spinner.getSelectedItem());
						FtpProfileService ftpProfileService = new FtpProfileServiceImpl(getActivity());
						// A new profile gets id 0 here. values() in FtpProfileServiceImpl writes
						// no id column, so the database assigns the real id on insert.
						FtpProfile ftpProfile = new FtpProfile(isEdit ? mFtpProfile.getId() : 0, profileName, ftpType,
								hostName, port, text(view, R.id.UsernameEditText), text(view, R.id.PasswordEditText));
						// The dialog has no fields for charset and mode, so an edit copies them
						// from the profile being edited and keeps the stored values.
						if (isEdit) {
							ftpProfile.setCharset(mFtpProfile.getCharset());
							ftpProfile.setMode(mFtpProfile.getMode());
							ftpProfileService.updateFtpProfile(ftpProfile);
						} else {
							ftpProfileService.addFtpProfile(ftpProfile);
						}
						((FtpProfilesArrayAdapter) ((ListFragment) getTargetFragment()).getListAdapter()).refresh();
					}
				}).create();
	}

	private static String text(View view, int id) {
		return ((EditText) view.findViewById(id)).getText().toString();
	}
}
