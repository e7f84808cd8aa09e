package cn.evrilio.pirates;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {

	private int remaining;

	private Pirates owner;

	CountdownTask(Pirates owner) {
		this.owner = owner;
		this.remaining = Settings.getInstance().getReconnectDelay();
	}

	public final void run() {
		while (this.remaining-- > 0) {
			if (Pirates.isRequesting(this.owner)) {
				break;
			}

			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (this.remaining + 1 == Settings.getInstance().getReconnectDelay())
				Pirates.showReconnectCountdown(this.owner, this.remaining);
			else if ((this.remaining + 1) % 5 == 0)
				Pirates.showReconnectCountdown(this.owner, this.remaining);
		}

		if (!Pirates.isRequesting(this.owner)) {
			this.owner.startLogin();
		}

		Pirates.clearChecking(this.owner, false);
	}
}
