package cn.evrilio.pirates;

import unnamed.Screen;
import unnamed.UiComponent;

final class MessageForwarder extends UiComponent {

	private Pirates owner;

	MessageForwarder(Pirates owner) {
		this.owner = owner;
	}

	protected final void onPropertyChanged(String text) {
		if (Pirates.sessionOf(this.owner) != null) {
			Pirates.sessionOf(this.owner).send(text);
		}
	}

	public final Screen getScreen() {
		return Pirates.gameViewOf(this.owner);
	}
}
