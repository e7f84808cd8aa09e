/*
 * Collects UnitStatus entries for the two sides of a fight and renders them as text, one entry per
 * line, with front entries before back entries.
 */
package unnamed;

import cn.evrilio.pirates.Pirates;

import java.util.Vector;

public final class BattleLog {
	private Vector front = new Vector();
	private Vector back = new Vector();
	
	public final void addFront(UnitStatus status) {
		front.addElement(status);
	}
	
	public final void addBack(UnitStatus status) {
		back.addElement(status);
	}
	
	public final String toString() {
		StringBuffer text = new StringBuffer();
		
		// The fight-mode line (auto or manual) appears only when a mode is known; with none, the
		// text begins with the bare newline below.
		if (Pirates.getAutoFight() != null) {
			text.append("战斗模式：");
			text.append(Pirates.getAutoFight().booleanValue() ? "自动" : "手动");
		}
		
		text.append("\n");
		
		for (int i = 0; i < front.size(); i++) {
			text.append(front.elementAt(i).toString());
			text.append("\n");
		}
		
		for (int i = 0; i < back.size(); i++) {
			text.append(back.elementAt(i).toString());
			text.append("\n");
		}
		
		return text.toString();
	}
}
