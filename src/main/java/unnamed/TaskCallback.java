/*
 * A listener gets one method per kind of event, most carrying that event's text or data, such as
 * list items, a key and value pair, a cycle number or a toggle flag.
 */
package unnamed;

/**
 * The events MessageDispatcher reports to its listeners.
 */
public interface TaskCallback {
	void onInfo(String text);

	void onList(String title, String[] items);

	void onPair(String key, String value);

	void onLoginSuccess();

	void onMessage(String text);

	void onText(String text);

	void onTitle(String text);

	void onAnnouncement(String text);

	void onQuitConfirm();

	void onCharset();

	void onCreateFailed();

	void onEndFight();

	void onStatus(String text);

	void onBattleLog(BattleLog log);

	void onToggle(boolean enabled);

	void onKillCycle(int cycle);

	void onEvent(ClickAction image);

	void onFinish();

	void onDefeat();

	void onRecover();
}
