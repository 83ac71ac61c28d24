package my.mobi.android.apps4u.ftpclient.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

import my.mobi.android.apps4u.ftpclient.R;
import my.mobi.android.apps4u.ftpclient.core.FtpServerInstance;
import my.mobi.android.apps4u.sdcardmanager.SortBy;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Browses the server of the profile given under the extra "ftpprofile", as a list.
 */
public class MainActivity extends HomeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before initActivity looks up its views.
		setContentView(R.layout.ftpclient_main);
		initActivity();
	}

	@Override
	public AbsListView getAbsListView() {
		return (ListView) findViewById(R.id.ftpFilesList);
	}

	/**
	 * This screen has no apps list.
	 */
	@Override
	public AbsListView getAppsAbsListView() {
		return null;
	}

	@Override
	public FileBrowserAdaptor getFileBrowserAdaptor(Context context, List<FTPFile> mAllFiles, boolean mShowHidden,
			SortBy sortBy, boolean desc) {
		return new FileBrowserAdaptor(context, mAllFiles, mShowHidden, sortBy, desc);
	}

	/**
	 * Lists the remote folder itself, on the shared connection: call it off the UI thread.
	 */
	@Override
	public FileBrowserAdaptor getFileBrowserAdaptor(HomeActivity homeActivity, boolean mShowHidden, String currentPath,
			boolean isOnCreateCalled) {
		List<FTPFile> files = FtpServerInstance.mInstance.getFtpServer().listFiles(currentPath);
		return new FileBrowserAdaptor(homeActivity, files, mShowHidden, SortBy.NAME, desc);
	}

	@Override
	public Intent getNotificationIntent() {
		return new Intent(this, MainActivity.class);
	}
}
