/*
 * Builds a fixed pipe-separated command script when the screen starts, splits it into commands and
 * runs them on a timer with a ScriptTask at a set interval. commandIndex tracks the next command,
 * and the static accessors expose it and the command list to package code. The timer is static, so
 * one schedule is shared by all instances; stop cancels it and resets the index.
 */
package unnamed;

import cn.evrilio.pirates.AppUtils;
import cn.evrilio.pirates.Settings;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

/**
 * 脚本执行器：按固定时间间隔逐条执行脚本命令。
 */
public final class ScriptRunner extends PausableScreen {
	private int commandIndex = 0;
	private long period = 3000L;
	/**
	 * While set, startScript on any instance schedules nothing new.
	 */
	private static Timer timer = null;
	private String script = null;
	private Vector commands = new Vector();
	private TimeZone timeZone = TimeZone.getDefault();
	private Calendar calendar = Calendar.getInstance(timeZone);
	/**
	 * Month and day are read when the object is created, not when start runs.
	 */
	private int month = calendar.get(Calendar.MONTH) + 1;
	private int day = calendar.get(Calendar.DAY_OF_MONTH);

	/**
	 * After stop has cleared the timer, this rebuilds the command list and schedules again.
	 */
	public final void resume() {
		super.resume();
		startScript();
	}

	public final void start() {
		super.start();
		Settings settings = Settings.getInstance();
		// The interval in milliseconds comes from its setting. A non-numeric value
		// throws.
		this.period = Integer.parseInt(settings.getIntervalMillis());
		StringBuffer buffer = new StringBuffer("npc 1000 q0|1|t l 12001|t l 12012|npc 1000 q0\n1|t l 12001|yes|sms10 1/1||t l 12002|npc 1005 q0\n1|t l 6011|t l 5002|t l 5002|t l 5001|npc 1000 q0|1|t l 6001||t l 6002|t l 6011|t l 6012|t l 5001|npc 1007 q0|1|t l 6007||kill|||||||||kill|||||||||kill||t l 5002|npc 1007 q0|1|t l 6011|t l 6012|t l 5002|t l 12002|t l 5001|t l 5011|t l 1001|t l 9001|t l 6001|petcmd 8|0 l|t l 12002|npc 1001 q0|1|t l 6002|t l 6011||npc 1000 q0|1||t l 5001||npc 1000 q0|1||t l 12001||kill||t l 8001|npc 1000 q0|1|t l 6001|npc 1000 0|t l 8002|t l 5001|t l 8003|t l 8011|storyend any_hjjd02|t l 5002|t l 8005|t l 8015|storyend any_hjjd03|lingqu|npc 1004 3|");
		// Only the month is padded, e.g. March 7 gives "037" and November 7 gives "117".
		String date = (month < 10) ? "0" + String.valueOf(month) + String.valueOf(day) : String.valueOf(month) + String.valueOf(day);
		buffer.append(date);
		buffer.append("|npc 1004 1|map move hjjd 556|npc 1004 q0|1|7 11\u4efb\u52a1\u5b8c\u6210");
		script = buffer.toString();
		startScript();
	}

	private void startScript() {
		// Does nothing unless the screen is running and the script is non-empty.
		if (!isRunning() || script == null || script.length() <= 0) {
			return;
		}
		if (timer == null) {
			commands.removeAllElements();
			script = AppUtils.unescapeNewlines(script);
			String[] parts = AppUtils.split(script, "|");
			for (int i = 0; i < parts.length; i++) {
				commands.addElement(parts[i]);
			}
			if (commands.size() <= 0) {
				return;
			}
			timer = new Timer();
			// The first command runs after 500 ms, then every period milliseconds.
			timer.schedule(new ScriptTask(this), 500L, period);
		}
	}

	public final void stop() {
		super.stop();
		if (timer != null) {
			// The index is reset only when a timer existed.
			commandIndex = 0;
			timer.cancel();
			timer = null;
		}
		// "cnt" is sent on every stop, even when no timer was running.
		pirates.getSession().send("cnt");
	}

	public final String toString() {
		return "注册赚球";
	}

	static Vector getCommands(ScriptRunner r) {
		return r.commands;
	}

	static int getCommandIndex(ScriptRunner r) {
		return r.commandIndex;
	}

	static void setCommandIndex(ScriptRunner r, int index) {
		r.commandIndex = index;
	}
}
