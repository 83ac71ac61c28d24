package my.mobi.android.apps4u.sdcardmanager.su;

/**
 * Deletes a folder with its contents.
 */
public class DeleteDirCommand extends SuCommand {

	@Override
	public String[] buildCommand(String... paths) {
		return new String[] { "rm -rf " + quote(paths[0]) };
	}
}
