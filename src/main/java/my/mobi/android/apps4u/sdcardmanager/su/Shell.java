package my.mobi.android.apps4u.sdcardmanager.su;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs shell commands through a shell program such as "su", which reads them from its input.
 */
public class Shell {

	private final String shell;

	public Shell(String shell) {
		this.shell = shell;
	}

	/**
	 * Runs the commands one after another, stopping at the first that fails.
	 */
	public Result run(String[] commands) {
		try {
			Process process = new ProcessBuilder(shell).redirectErrorStream(true).start();
			OutputStream stdin = process.getOutputStream();
			for (String command : commands) {
				stdin.write((command + " || exit 1\n").getBytes());
			}
			stdin.write("exit 0\n".getBytes());
			stdin.close();
			InputStream stdout = process.getInputStream();
			while (stdout.read() != -1) {
				// the output is not used; it is read so that the shell never blocks on it
			}
			return new Result(process.waitFor());
		} catch (Exception e) {
			e.printStackTrace();
			return new Result(-1);
		}
	}

	public static class Result {

		private final int exitCode;

		Result(int exitCode) {
			this.exitCode = exitCode;
		}

		public boolean success() {
			return exitCode == 0;
		}
	}
}
