/*
 * Runs an archive extraction off the UI thread. A blocking progress dialog opens first, then the
 * shared ArchiveHelper unpacks the file into the given folder. When it finishes, the activity's
 * listing is refreshed, or a failure toast is shown, and then the dialog is dismissed.
 */
package my.mobi.android.apps4u.sdcardmanager.archive;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import my.mobi.android.apps4u.sdcardmanager.R;

public class ArchiveExtractTask extends AsyncTask<Object, Void, Integer> {
	private HomeActivity mActivity = null;
	private ProgressDialog extractProgressDialog;
	private boolean overwrite = true;

	public ArchiveExtractTask(HomeActivity activity, boolean overwrite) {
		mActivity = activity;
		this.overwrite = overwrite;
	}

	@Override
	protected void onPreExecute() {
		extractProgressDialog = ProgressDialog.show(mActivity, "", "Extract...", true);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// Callers pass the target folder path first and the archive File second; any other order
		// fails these casts.
		String extractLocation = (String) params[0];
		File file = (File) params[1];
		try {
			// extract reports I/O and format errors by returning false, which becomes
			// RESULT_FAILED and leads to the toast in onPostExecute.
			if (!ArchiveHelper.mInstance.extract(extractLocation, file, overwrite)) {
				return RESULT_FAILED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return RESULT_OK;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == RESULT_OK) {
			mActivity.refresh(0);
		} else {
			Toast.makeText(mActivity, R.string.extract_failed, Toast.LENGTH_LONG).show();
		}
		if (extractProgressDialog != null && extractProgressDialog.isShowing()) {
			try {
				extractProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static final int RESULT_OK = 1;
	private static final int RESULT_FAILED = 0;
}
