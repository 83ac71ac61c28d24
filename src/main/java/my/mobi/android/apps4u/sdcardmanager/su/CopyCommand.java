package my.mobi.android.apps4u.sdcardmanager.su;

/**
 * Copies a file or folder into a folder.
 */
public class CopyCommand extends SuCommand {

	@Override
	public String[] buildCommand(String... paths) {
		return new String[] { "cp -R " + quote(paths[0]) + " " + quote(paths[1]) };
	}
}
