package my.mobi.android.apps4u.sdcardmanager.su;

/**
 * Moves a file or folder into a folder.
 */
public class MoveCommand extends SuCommand {

	@Override
	public String[] buildCommand(String... paths) {
		return new String[] { "mv " + quote(paths[0]) + " " + quote(paths[1]) };
	}
}
