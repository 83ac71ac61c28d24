/*
 * Builds a touch command for the first quoted path, ignoring later paths.
 */
package my.mobi.android.apps4u.sdcardmanager.su;

/**
 * Makes an empty file.
 */
public class CreateFileCommand extends SuCommand {

	@Override
	public String[] buildCommand(String... paths) {
		return new String[] { "touch " + quote(paths[0]) };
	}
}
