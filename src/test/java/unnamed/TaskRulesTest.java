/*
 * Checks TaskManager's start toggle and the zero padding of the script's date, reaching the
 * runner's private month, day and shared timer by reflection.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.Test;

public class TaskRulesTest {
	@Test
	public void startTaskTogglesAndResumesAPausedTask() {
		PausableScreen task = new PausableScreen() {
		};
		TaskManager manager = TaskManager.getInstance();
		manager.setTask(task);
		assertTrue(manager.isStopped());
		manager.startTask();
		assertFalse(manager.isStopped());
		manager.pauseTask();
		assertTrue(manager.isStopped());
		manager.startTask();
		// startTask on a stopped or paused task starts it, and on a running one it stops it.
		assertFalse("a paused task starts again", manager.isStopped());
		manager.startTask();
		assertTrue(manager.isStopped());
	}

	private static String script(int month, int day) throws Exception {
		ScriptRunner runner = new ScriptRunner();
		Field field = ScriptRunner.class.getDeclaredField("month");
		field.setAccessible(true);
		field.setInt(runner, month);
		field = ScriptRunner.class.getDeclaredField("day");
		field.setAccessible(true);
		field.setInt(runner, day);
		runner.start();
		// the runners share one timer; drop it so that the next runner builds its commands
		field = ScriptRunner.class.getDeclaredField("timer");
		field.setAccessible(true);
		((Timer) field.get(null)).cancel();
		field.set(null, null);
		// The returned list's toString separates entries with a comma and a space, which is what
		// the checks search for.
		return ScriptRunner.getCommands(runner).toString();
	}

	@Test
	public void scriptDatePadsTheMonthOnly() throws Exception {
		// Month 3 becomes 03 while day 7 stays 7, giving 037; 11 and 15 need no padding, giving
		// 1115.
		assertTrue(script(3, 7).indexOf(", 037, ") != -1);
		assertTrue(script(11, 15).indexOf(", 1115, ") != -1);
	}
}
