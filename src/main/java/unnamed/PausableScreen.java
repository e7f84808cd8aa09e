package unnamed;

import cn.evrilio.pirates.Pirates;

/**
 * A task that can be started, stopped, paused and resumed.
 */
public abstract class PausableScreen {
	protected Pirates pirates = null;
	private boolean running = false;
	private boolean paused = false;

	/**
	 * Starting clears any pause, so a paused task that is started again runs at once.
	 */
	public void start() {
		running = true;
		paused = false;
	}

	public void stop() {
		running = false;
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** Started and not paused. */
	public final boolean isRunning() {
		return running && !paused;
	}
}
