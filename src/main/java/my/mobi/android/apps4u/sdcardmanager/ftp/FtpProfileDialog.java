/*
 * Builds the dialog that creates or edits an FTP profile, then saves the entered fields through
 * the data helper and refreshes the list activity. buildDialog inflates the form into mView and,
 * in edit mode, fills it from the passed profile. populateFtpProfile and the save listener both
 * read mView, so buildDialog has to run before either of them. On save, the spinner text is mapped
 * to a type and a profile is built from the fields. The edit flag then chooses between
 * updateProfile and createProfile.
 */
package my.mobi.android.apps4u.sdcardmanager.ftp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import my.mobi.android.apps4u.sdcardmanager.FtpListActivity;
import my.mobi.android.apps4u.sdcardmanager.R;

public class FtpProfileDialog extends AlertDialog.Builder
{

	/**
	 * Set at construction; it switches the title, the pre-fill, the locked name field and
	 * update-versus-create on save.
	 */
	private boolean				isEdit		= false;

	private FTPDataHelper		mFtpDataHelper;
	private FtpListActivity		mFtpListActivity;
	private View				mView;

	public FtpProfileDialog(final FtpListActivity context, FTPDataHelper dataHelper, boolean isEdit)
	{
		super(context);

		mFtpListActivity = context;
		mFtpDataHelper = dataHelper;
		this.isEdit = isEdit;

	}

	/**
	 * Copies a saved profile into the form; it does nothing unless in edit mode with a non-null
	 * profile, and mView must already be inflated.
	 */
	public void populateFtpProfile(FtpProfile ftpProfile)
	{
		if (isEdit && null != ftpProfile)
		{
			((EditText) mView.findViewById(R.id.ProfileEditText)).setText(ftpProfile.getProfileName());
			((EditText) mView.findViewById(R.id.ProfileEditText)).setEnabled(false);
			Spinner spinner = (Spinner) mView.findViewById(R.id.FtpTypeSpinner);
			// The spinner position comes from the type's ordinal, so FtpType's constant order has
			// to match the entries of the spinner array.
			spinner.setSelection(ftpProfile.getType().ordinal(), false);

			((EditText) mView.findViewById(R.id.HostNameEditText)).setText(ftpProfile.getHostName());
			((EditText) mView.findViewById(R.id.PortEditText)).setText(String.valueOf(ftpProfile.getPort()));

			((EditText) mView.findViewById(R.id.UsernameEditText)).setText(ftpProfile.getUsername());
			((EditText) mView.findViewById(R.id.PasswordEditText)).setText(ftpProfile.getPassword());
		}
	}

	/**
	 * In edit mode params[0] must hold the profile to show, which may be null; calling this in
	 * edit mode with no params throws ArrayIndexOutOfBoundsException.
	 */
	public AlertDialog buildDialog(Object... params)
	{
		this.setTitle(R.string.title_new_ftp_profile);

		mView = LayoutInflater.from(mFtpListActivity).inflate(R.layout.ftp_profile_dialog, null);
		this.setView(mView);

		Spinner spinner = (Spinner) mView.findViewById(R.id.FtpTypeSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mFtpListActivity, R.array.ftptypes_array,
				android.R.layout.simple_spinner_item);

		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);

		// get saved profile if it is to be edited
		if (isEdit)
		{
			// Replaces the title set above.
			this.setTitle("Edit FTP Profile");
			FtpProfile ftpProfile = null;

			ftpProfile = (FtpProfile) params[0];
			if (null != ftpProfile)
				populateFtpProfile(ftpProfile);
		}

		this.setCancelable(true);
		this.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		this.setPositiveButton(R.string.button_save_ftp, new SaveClickListener());

		return this.create();
	}

	/**
	 * Reads the form when Save is pressed. An empty name or host stops with a toast and nothing is
	 * saved; the button set on the builder still closes the dialog after this returns.
	 */
	class SaveClickListener implements DialogInterface.OnClickListener
	{

		public void onClick(DialogInterface dialog, int which)
		{
			String profileName = ((EditText) mView.findViewById(R.id.ProfileEditText)).getText().toString();
			if (profileName.length() == 0)
			{
				Toast.makeText(mFtpListActivity, "Profile Empty", Toast.LENGTH_SHORT).show();
				return;
			}

			String hostName = ((EditText) mView.findViewById(R.id.HostNameEditText)).getText().toString();

			if (hostName.length() == 0)
			{
				Toast.makeText(mFtpListActivity, "Host Empty", Toast.LENGTH_SHORT).show();
				return;
			}

			String port = ((EditText) mView.findViewById(R.id.PortEditText)).getText().toString();
			// An empty port falls back to "21", the standard FTP port.
			if (port.length() == 0)
				port = "21";

			String userName = ((EditText) mView.findViewById(R.id.UsernameEditText)).getText().toString();

			String password = ((EditText) mView.findViewById(R.id.PasswordEditText)).getText().toString();

			Spinner spinner = (Spinner) mView.findViewById(R.id.FtpTypeSpinner);

			String type = (String) spinner.getSelectedItem();

			// FtpType.getFtpType maps the selected label to a type, and any label it does not
			// match yields FTP.
			FtpType ftpType = FtpType.getFtpType(type);

			FtpProfile ftpProfile = new FtpProfile(profileName, ftpType, hostName, port, userName, password);
			try
			{
				if (isEdit)
					mFtpDataHelper.updateProfile(ftpProfile);
				else
					mFtpDataHelper.createProfile(ftpProfile);
			} catch (Exception e)
			{
				// A failed save only shows a toast; the list is still refreshed and the dialog
				// dismissed below.
				e.printStackTrace();
				Toast.makeText(mFtpListActivity, "Problem Occured During Saving Ftp Profile", Toast.LENGTH_SHORT).show();
			}
			mFtpListActivity.refresh();
			dialog.dismiss();
		}
	}

}
