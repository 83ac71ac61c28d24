/*
 * Builds a two-choice dialog for sending the selected apps' APKs, either over Bluetooth or to
 * other apps through a share intent. Both choices stage files in an apps_backup folder at the root
 * of external storage, and the tapped index starts the matching background task with that folder
 * path.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.util.ArrayList;

import my.mobi.android.apps4u.sdcardmanager.fileutils.ShareViaIntent;
import my.mobi.android.apps4u.sdcardmanager.fileutils.applist.AppInfoObject;

public class ShareAppsOptionsDialog extends AlertDialog.Builder {

	private Activity activity;
	private ArrayList<AppInfoObject> selectedApps;

	public ShareAppsOptionsDialog(Activity activity, ArrayList<AppInfoObject> selectedApps) {
		super(activity);
		this.activity = activity;
		this.selectedApps = selectedApps;
	}

	/**
	 * The params are not read. The trailing-slash check makes the join work either way, e.g.
	 * "/storage/emulated/0" becomes "/storage/emulated/0/apps_backup/".
	 */
	public AlertDialog buildDialog(Object... params) {
		setTitle("Share Via");
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!sdcardPath.endsWith("/")) {
			sdcardPath = sdcardPath.concat("/");
		}
		String apps_backup_path = sdcardPath + "apps_backup/";
		ArrayList<String> itemList = new ArrayList<String>();
		// The order of these entries must match the switch cases in onClick: index 0 is Bluetooth,
		// index 1 the share intent.
		itemList.add("Bluetooth");
		itemList.add("Other Apps(e.g Email)");
		DialogInterface.OnClickListener onClickListener = new WithoutNFCDialogInterface(apps_backup_path);

		String[] items = new String[itemList.size()];
		items = itemList.toArray(items);
		setItems(items, onClickListener);
		setCancelable(true);
		return create();
	}
	class WithoutNFCDialogInterface implements DialogInterface.OnClickListener {
		private String apps_backup_path;
		public WithoutNFCDialogInterface(String apps_backup_path) {
			this.apps_backup_path = apps_backup_path;
		}

		@Override
		public void onClick(DialogInterface dialog, int choice) {
			// Any index other than the two items does nothing.
			switch (choice) {
			case 0:
				ShareViaBlueToothTask shareViaBlueToothTask = new ShareViaBlueToothTask(activity, selectedApps, apps_backup_path);
				shareViaBlueToothTask.execute();

				break;
			case 1:
				ShareViaIntent shareViaIntent = new ShareViaIntent(activity, selectedApps, apps_backup_path, "image/*");
				shareViaIntent.execute();
				break;
			default:
				break;
			}
		}
	}
}
