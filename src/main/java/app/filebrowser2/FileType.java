/*
 * The file categories FileOpener picks from when it builds query and launch intents.
 */
package app.filebrowser2;

public enum FileType {
		TEXT,
		PDF,
		IMAGE,
		AUDIO, 
		VIDEO,
		PACKAGE 
	     
	}
