package filebrowser;

import app.filebrowser.FileListHost;

/**
 * A FileListHost that can also report whether it is currently hidden.
 */
interface FragmentHost extends FileListHost {
    boolean isHidden();
}
