package my.mobi.android.apps4u.sdcardmanager;

import androidx.core.content.FileProvider;

/**
 * Gives content URIs for the files the app shares (authority "&lt;package&gt;.provider").
 */
public class MyFileProvider extends FileProvider {
}
