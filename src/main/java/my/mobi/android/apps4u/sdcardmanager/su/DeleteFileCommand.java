/*
 * Uses rm -f, so a missing file does not fail the step.
 */
package my.mobi.android.apps4u.sdcardmanager.su;

/**
 * Deletes a file.
 */
public class DeleteFileCommand extends SuCommand {

	@Override
	public String[] buildCommand(String... paths) {
		return new String[] { "rm -f " + quote(paths[0]) };
	}
}
