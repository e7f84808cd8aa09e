/*
 * Gives every callback declared here an empty body, so a subclass such as ServerConnection
 * overrides only the events it handles and the others do nothing.
 */
package unnamed;

public abstract class AbstractHandler implements TaskCallback {
	public void onInfo(String text) {
	}
	
	public void onAnnouncement(String text) {
	}

	public void onLoginSuccess() {
	}
	
	public void onMessage(String text) {
	}
	
	public void onDefeat() {
	}
	
	public void onTitle(String text) {
	}
	
	public void onKillCycle(int code) {
	}
	
	public void onRecover() {
	}
	
	public void onBattleLog(BattleLog log) {
	}
	
	public void onStatus(String text) {
	}
	
	public void onQuitConfirm() {
	}
	
	/**
	 * This callback and the other final ones here cannot be overridden, so each subclass ignores
	 * list, create-failure, pair, text and click events.
	 */
	public final void onList(String title, String[] items) {
	}
	
	public void onFinish() {
	}
	
	public void onToggle(boolean enabled) {
	}

	public final void onCreateFailed() {
	}
	
	public final void onPair(String key, String value) {
	}
	
	public final void onText(String text) {
	}
	
	public void onEndFight() {
	}

	public void onCharset() {
	}
	
	public final void onEvent(ClickAction action) {
	}
}
