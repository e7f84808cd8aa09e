package cn.evrilio.pirates;

import java.util.TimerTask;

final class RunnableTask extends TimerTask {

	private final Runnable runnable;

	RunnableTask(Runnable runnable) {
		this.runnable = runnable;
	}

	public final void run() {
		this.runnable.run();
	}
}
