package unnamed;

import cn.evrilio.pirates.AppUtils;
import cn.evrilio.pirates.Pirates;

/**
 * Enters the game once: on the first log-in success it schedules StartGameTask, which sends "5".
 */
public final class GameCore extends AbstractHandler {
	private static GameCore instance = null;
	private static Pirates pirates = null;

	private boolean started = false;

	public static void init(Pirates owner) {
		pirates = owner;
		instance = new GameCore();
	}

	public static GameCore getInstance() {
		// Null until init is called.
		return instance;
	}

	static Pirates getPirates() {
		return pirates;
	}

	static void setStarted(GameCore core, boolean started) {
		core.started = started;
	}

	/** Answers log_suc. */
	public final void onLoginSuccess() {
		// Every log_suc before started is set schedules another StartGameTask, 1000 ms later.
		if (!started) {
			AppUtils.schedule(new StartGameTask(this), 1000L);
		}
	}
}
