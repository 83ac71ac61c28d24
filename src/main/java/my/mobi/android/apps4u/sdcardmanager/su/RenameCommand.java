package my.mobi.android.apps4u.sdcardmanager.su;

/**
 * Renames a file or folder.
 */
public class RenameCommand extends SuCommand {

	@Override
	public String[] buildCommand(String... paths) {
		return new String[] { "mv " + quote(paths[0]) + " " + quote(paths[1]) };
	}
}
