/*
 * Handles a choice from a send dialog for one file. The chosen label selects one of four paths: a
 * share intent, a Bluetooth send aimed at an installed Bluetooth activity, an FTP upload screen,
 * or an email intent. Labels are matched case-insensitively against SenderIF constants, and a
 * label matching none does nothing. Failures to start an activity on the share, Bluetooth and
 * email paths are printed and swallowed.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listener class for handling Send dialog
 */
public class SendOptionClickListener implements DialogInterface.OnClickListener {

	private Activity activity;

	private List<String> options;

	private final File file;

	public SendOptionClickListener(
				Activity activity, List<String> options, File file) {
		this.activity = activity;
		this.options = options;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// which is the clicked item's index, so options must list labels in the same order as the
		// dialog items.
		String selectedOption = options.get(which);
		// 1. Facebook
		if (selectedOption.equalsIgnoreCase(SenderIF.FACEBOOK)) {
			Uri uri = Uri.fromFile(file);
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			// FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "File:" + file.getName());
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Content");
			try {
				activity.startActivity(shareIntent);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		} // 2. Blue Tooth
		else if (selectedOption.equalsIgnoreCase(SenderIF.BLUETOOTH)) {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();

			// Without an adapter a toast is shown and nothing is sent.
			if (mBluetoothAdapter == null) {
				Toast.makeText(activity, "Device does not support Bluetooth",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent btintent = new Intent();
				btintent.setAction(Intent.ACTION_SEND);
				btintent.setType("text/plain");
				btintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(this.file));

				// Resolves through the static package manager held by HomeActivity rather than
				// through this activity.
				List<ResolveInfo> resInfo = HomeActivity.mPkgManager
						.queryIntentActivities(btintent, 0);
				String packageName = null;
				String className = null;
				// If no activity resolves, the click does nothing and shows no message.
				if (resInfo.size() > 0) {

					boolean blueToothFound = false;

					for (ResolveInfo resolveInfo : resInfo) {
						packageName = resolveInfo.activityInfo.packageName;

						if (packageName.equalsIgnoreCase("com.android.bluetooth")
								|| packageName.equalsIgnoreCase("com.mediatek.bluetooth")) {
							className = resolveInfo.activityInfo.name;
							blueToothFound = true;
							break;
						}
					}

					if (!blueToothFound) {
						Toast.makeText(this.activity, "BlueTooth Not Found", Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						// The explicit component skips the chooser and sends straight to the
						// matched Bluetooth activity.
						btintent.setClassName(packageName, className);
						this.activity.startActivity(btintent);
					} catch (Throwable th) {
						th.printStackTrace();
					}
				}
			}
		} // 3. FTP
		else if (selectedOption.equalsIgnoreCase(SenderIF.FTP)) {
			Intent ftpIntent = new Intent(activity, FtpListActivity.class);
			ArrayList<String> filePaths = new ArrayList<String>();
			filePaths.add(this.file.getAbsolutePath());
			// The single path goes in a list under FTP_FILEPATHS; the result comes back to the
			// activity's onActivityResult with REQUEST_FTP_CONNECT.
			ftpIntent.putExtra(SenderIF.FTP_FILEPATHS, filePaths);
			activity.startActivityForResult(ftpIntent, SenderIF.REQUEST_FTP_CONNECT);

		} // 4. Send Using Gmail
		else if (selectedOption.equalsIgnoreCase(SenderIF.GMAIL)) {
			Uri uri = Uri.fromFile(this.file);
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "File:" + this.file.getName());
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Content");
			// The message/rfc822 type limits the resolving activities to apps that handle email
			// messages.
			shareIntent.setType("message/rfc822");

			try {
				activity.startActivity(shareIntent);
			}  catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}
}
