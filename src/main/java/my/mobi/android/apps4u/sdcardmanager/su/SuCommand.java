package my.mobi.android.apps4u.sdcardmanager.su;

/**
 * A file operation as shell commands for a root shell; paths are quoted for the shell.
 */
public abstract class SuCommand {

	public abstract String[] buildCommand(String... paths);

	protected static String quote(String path) {
		return "'" + path.replace("'", "'\\''") + "'";
	}
}
