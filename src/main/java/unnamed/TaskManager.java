package unnamed;

import cn.evrilio.pirates.Pirates;

/**
 * Holds the current task and starts, stops and pauses it.
 */
public final class TaskManager extends AbstractHandler {
	private static TaskManager instance = new TaskManager();
	private static Pirates pirates = null;

	private PausableScreen task = null;

	public static TaskManager getInstance() {
		return instance;
	}

	/**
	 * Must be set before setTask, which copies the current value into the task; a later change
	 * does not reach tasks already set.
	 */
	public static void setPirates(Pirates pirates) {
		TaskManager.pirates = pirates;
	}

	public final void setTask(PausableScreen task) {
		this.task = task;
		task.pirates = pirates;
	}

	public final PausableScreen getTask() {
		return task;
	}

	/** Starts the task when it is stopped or paused, stops it when it runs. */
	public final void startTask() {
		// isRunning is false while paused, so a paused task is started again rather than stopped.
		if (task.isRunning()) {
			task.stop();
		} else {
			task.start();
		}
	}

	/** The connection is lost: the task waits. */
	public final void pauseTask() {
		if (task.isRunning()) {
			task.pause();
		}
	}

	public final boolean isStopped() {
		return !task.isRunning();
	}
}
