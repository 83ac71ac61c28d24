package my.mobi.android.apps4u.sdcardmanager;

import app.filebrowser.BaseApplication;

/**
 * The application: shares the thumbnail and app-icon loaders, the sort mode and the session.
 */
public class SDCardManagerApp extends BaseApplication {
}
