package cn.evrilio.pirates;

import java.util.TimerTask;

final class RegisterTask extends TimerTask {

	private Pirates owner;

	RegisterTask(Pirates owner) {
		this.owner = owner;
	}

	public final void run() {
		Pirates.sessionOf(this.owner).send("regist");
	}
}
