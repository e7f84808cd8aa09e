package cn.evrilio.pirates;

import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Option;
import unnamed.RegistrationIdBuilder;

final class ConfirmCommand extends Option {

	private QuitRunnable parent;

	ConfirmCommand(QuitRunnable parent, String label) {
		super(label);
		this.parent = parent;
	}

	public final void onSelect(RegistrationIdBuilder source) {
		try {
			this.parent.owner.destroyApp(true);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}

		if (Pirates.sessionOf(this.parent.owner) != null) {
			try {
				Pirates.sessionOf(this.parent.owner).getConnection().close();
			} catch (Exception e) {
			}
		}

		this.parent.owner.notifyDestroyed();
	}
}
