package unnamed;

import java.util.TimerTask;
import java.util.Vector;

/**
 * Sends the script's commands to the server, one each time it runs.
 */
final class ScriptTask extends TimerTask {
	private ScriptRunner runner;

	ScriptTask(ScriptRunner runner) {
		this.runner = runner;
	}

	public final void run() {
		Vector commands = ScriptRunner.getCommands(runner);
		int next = ScriptRunner.getCommandIndex(runner);
		// While stopped, paused or without a session the index is left as is, so the same command
		// goes out once sending resumes.
		if (!runner.isRunning() || next >= commands.size() || runner.pirates.getSession() == null) {
			return;
		}
		// Advanced before sending, so a send that throws skips that command instead of repeating
		// it.
		ScriptRunner.setCommandIndex(runner, next + 1);
		runner.pirates.getSession().send((String) commands.elementAt(next));
	}
}
