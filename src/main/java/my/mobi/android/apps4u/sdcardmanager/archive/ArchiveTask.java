/*
 * Builds one archive file from a list of selected files and folders in the background, showing a
 * horizontal progress dialog with one step per selected item. It replaces any existing archive of
 * the same name and writes each selected folder recursively through ArchiveHelper. Each selected
 * file goes in as a single entry at the archive root. Afterwards, the activity's listing is
 * refreshed.
 */
package my.mobi.android.apps4u.sdcardmanager.archive;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.io.IOUtils;

public class ArchiveTask extends AsyncTask<Object, Void, Void> {
	private List<File> mFiles = null;
	private HomeActivity mActivity = null;
	private ProgressDialog progressDialog;

	public ArchiveTask(HomeActivity activity, List<File> files) {
		mActivity = activity;
		mFiles = files;
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMax(mFiles.size());
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setMax(mFiles.size());
		progressDialog.setCancelable(true);
		progressDialog.setMessage("Compressing…");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(mFiles.size());
		progressDialog.setProgress(0);
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Object... params) {
		// Parameters are expected in this order: destination folder, archive file name,
		// ArchiveType.
		String location = params[0].toString();
		String archiveName = params[1].toString();
		ArchiveType archiveType = (ArchiveType) params[2];
		File archiveFile = new File(location, archiveName);
		FileOutputStream archiveFileOutPutSream = null;
		ArchiveOutputStream aos = null;
		try {
			// Deleting any existing archive first means the new archive never mixes with old
			// contents.
			if (archiveFile.isFile() && archiveFile.exists()) {
				archiveFile.delete();
			}
			archiveFile.createNewFile();
			archiveFileOutPutSream = new FileOutputStream(archiveFile);
			aos = ArchiveHelper.mInstance.getArchiveOutputStream(archiveType,
				archiveFileOutPutSream);
			// Progress counts selected items only, so a large folder advances the bar by a single
			// step once all of its contents are written.
			for (File file : mFiles) {
				if (aos != null) {
					if (file.isDirectory()) {
						// A selected folder becomes a top-level folder entry such as "pics/", and
						// its contents are nested beneath that name.
						ArchiveHelper.mInstance.addArchiveEntry(aos, file, file.getName() + "/", archiveType, true);
						ArchiveHelper.mInstance.archiveDirectory(aos, file, file.getName(), archiveType);
					} else {
						ArchiveEntry archiveEntry = ArchiveHelper.mInstance.getArchiveEntry(archiveType, file,
							file.getName());
						ArchiveHelper.mInstance.writeArchiveEntry(aos, archiveEntry, file);
					}
				}
				progressDialog.incrementProgressBy(1);
			}
			aos.flush();
			// Closing the archive stream before the file stream lets it write its trailing records
			// into the still-open file.
			aos.close();
			archiveFileOutPutSream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written archive is closed and removed, not left looking complete.
			IOUtils.closeQuietly(aos);
			IOUtils.closeQuietly(archiveFileOutPutSream);
			// Removal happens only when the output stream was opened; an earlier failure leaves
			// the path as it stood.
			if (archiveFileOutPutSream != null) {
				archiveFile.delete();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs whether or not archiving failed; a failed archive has been removed above.
		mActivity.refresh(0);
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
