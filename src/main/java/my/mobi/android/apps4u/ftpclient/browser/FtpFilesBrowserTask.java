package my.mobi.android.apps4u.ftpclient.browser;

import android.os.AsyncTask;
import android.widget.AbsListView;

import java.util.List;

import my.mobi.android.apps4u.ftpclient.core.FtpFileBrowser;
import my.mobi.android.apps4u.sdcardmanager.SortBy;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Lists a remote folder (the root when the path is null) in the background and shows it in the
 * list. When no connection could be made, the list is left as it was.
 */
public class FtpFilesBrowserTask extends AsyncTask<String, Void, List<FTPFile>> {

	private final HomeActivity mActivity;
	private final AbsListView mListView;
	private final FtpFileBrowser mFtpFileBrowser;
	private final String mPath;

	public FtpFilesBrowserTask(HomeActivity activity, AbsListView listView, FtpFileBrowser ftpFileBrowser, String path) {
		mActivity = activity;
		mListView = listView;
		mFtpFileBrowser = ftpFileBrowser;
		mPath = path == null ? mActivity.rootPath : path;
	}

	@Override
	protected List<FTPFile> doInBackground(String... params) {
		return mFtpFileBrowser.listFiles(mPath);
	}

	@Override
	protected void onPostExecute(List<FTPFile> files) {
		if (files != null) {
			mListView.setAdapter(mActivity.getFileBrowserAdaptor(mActivity, files, mActivity.mShowHidden, SortBy.NAME,
					mActivity.desc));
		}
	}
}
