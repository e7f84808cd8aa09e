package unnamed;

public abstract class AbstractHandler implements TaskCallback {
	public void onInfo(String text) {
	}
	
	public void onNotice(String text) {
	}

	public final void onStart() {
	}
	
	public void onWarning(String text) {
	}
	
	public void onPause() {
	}
	
	public void onError(String text) {
	}
	
	public void onCode(int code) {
	}
	
	public void onResume() {
	}
	
	public void onBattleLog(BattleLog log) {
	}
	
	public void onStatus(String text) {
	}
	
	public void onStop() {
	}
	
	public final void onList(String title, String[] items) {
	}
	
	public void onFinish() {
	}
	
	public void onToggle(boolean enabled) {
	}

	public final void onClose() {
	}
	
	public final void onPair(String key, String value) {
	}
	
	public final void onText(String text) {
	}
	
	public void onReset() {
	}

	public void onRefresh() {
	}
	
	public final void onAttach(ClickAction action) {
	}
}
