/*
 * Uses mkdir without -p, so the parent folder must already exist.
 */
package my.mobi.android.apps4u.sdcardmanager.su;

/**
 * Makes a folder.
 */
public class MkDirCommand extends SuCommand {

	@Override
	public String[] buildCommand(String... paths) {
		return new String[] { "mkdir " + quote(paths[0]) };
	}
}
