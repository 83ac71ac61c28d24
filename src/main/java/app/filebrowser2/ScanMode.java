/*
 * Scan modes for FileListLoadTask; FileListFragment passes ALL when starting a load.
 */
package app.filebrowser2;

public enum ScanMode {
		ALL, RUNNING_APPS, RUNNING_SERVICES, ONSDCARD
	    
	}
