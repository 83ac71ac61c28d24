/*
 * Shows an HTML-formatted notice about a separate Wi-Fi transfer app, with one button that opens
 * its store page. Only a positive button is set, so the user leaves without downloading by
 * pressing back or tapping outside, which works because the dialog is cancelable.
 */
package my.mobi.android.apps4u.sdcardmanager.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import my.mobi.android.apps4u.sdcardmanager.R;

public class DownloadAppDialog extends AlertDialog.Builder {

	private HomeActivity mActivity;

	private String mArchiveFileName;

	public DownloadAppDialog(HomeActivity activity) {
		super(activity);
		this.mActivity = activity;
	}

	public AlertDialog buildDialog(Object... params) {
		setTitle("Wifi File Transfer App");
		LayoutInflater li = LayoutInflater.from(mActivity);
		View view = li.inflate(R.layout.app_download_dailog, null);
		setView(view);

		TextView messaeTextView = (TextView) view.findViewById(R.id.message);
		// Html.fromHtml turns the bold and br tags into styled text with line breaks for the
		// TextView.
		messaeTextView
				.setText(Html
						.fromHtml("<b>Hi User,</b> <br><br> We Have released Wifi File Transfer as Independent App in order to make SD Card Manager lighter.<br>Once Wifi File Transfer App Installed you can directly launch it from the SD Card Manager Naviagation Drawer.<br>"));

		setCancelable(true);
		setPositiveButton("Download Now!", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				{
					String targetUri = "https://play.google.com/store/apps/details?id=my.mobi.android.apps4u.wififiletransfer";
					// The URL has no format specifiers, so String.format returns it unchanged and
					// the extra argument has no effect.
					final Intent targetIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(String.format(targetUri,
									"my.mobi.android.apps4u.wififiletransfer")));
					// The intent is started only when some installed activity can handle it, so a
					// device with nothing to open the link does nothing instead of throwing
					// ActivityNotFoundException.
					if (mActivity.getPackageManager()
							.queryIntentActivities(targetIntent, 0).size() > 0) {

						mActivity.startActivity(targetIntent);

					}
				}

			}
		});
		return create();
	}

}
