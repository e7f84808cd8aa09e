package cn.evrilio.pirates;

import java.util.TimerTask;

import unnamed.TaskManager;

final class KeepAliveTask extends TimerTask {

	KeepAliveTask(Pirates owner) {

	}

	public final void run() {
		if (Pirates.status == 1) {
			TaskManager.getInstance().startTask();
		}
	}
}
