/*
 * Ordered list of Segment painters drawn as one run along a single line.
 */
package unnamed;

import java.util.Vector;

public final class EffectChain {
	private Vector effects = new Vector();
	
	public final void applyAll(Graphics2 graphics, FontMetrics metrics, int x, int y) {
		for (int i = 0; i < effects.size(); i++) {
			// Each segment's paint result is added to x, so the next segment starts where the
			// previous one ended; e.g. results of 12 and 30 from x = 5 draw at 5 and 17.
			x += ((Segment) effects.elementAt(i)).paint(graphics, metrics, x, y);
		}
	}
	
	public final void add(Segment segment) {
		effects.addElement(segment);
	}
	
	public final boolean isEmpty() {
		return effects.isEmpty();
	}
	
	public final String toString() {
		return effects.toString();
	}
}
