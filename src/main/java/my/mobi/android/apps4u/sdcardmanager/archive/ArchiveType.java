/*
 * Supported archive formats; getType matches names case-insensitively and falls back to zip
 * otherwise.
 */
package my.mobi.android.apps4u.sdcardmanager.archive;

public enum ArchiveType {
	zip, tar, jar;

	public static ArchiveType getType(String type) {
		return (type.equalsIgnoreCase(zip.toString())) ? zip : (type.equalsIgnoreCase(tar.toString())) ? tar
			: (type.equalsIgnoreCase(jar.toString())) ? jar : zip;
	};
}
