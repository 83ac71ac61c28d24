package my.mobi.android.apps4u.ftpclient.browser;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Opens a tapped remote folder: it becomes the last of HomeActivity.currentPaths, the title, and
 * the handler (what -1) lists it. Tapping a file does nothing; its menu offers the actions. The
 * browser's adaptor already leaves hidden entries out, so showHidden is not needed here.
 */
public class FileItemClickListener implements AdapterView.OnItemClickListener {

	private final HomeActivity mActivity;
	private final Handler mHandler;

	public FileItemClickListener(HomeActivity activity, boolean showHidden, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FTPFile file = (FTPFile) parent.getAdapter().getItem(position);
		if (file.isDirectory()) {
			String path = HomeActivity.currentPaths.getLast() + file.getName() + "/";
			HomeActivity.currentPaths.add(path);
			mActivity.setCurrentTitle(path);
			mHandler.sendEmptyMessage(-1);
		}
	}
}
