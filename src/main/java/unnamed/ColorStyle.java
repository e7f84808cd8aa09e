/*
 * Draws a single icon segment at a fixed 16-pixel advance and prints as its TokenParser.iconKey
 * text wrapped in braces.
 */
package unnamed;

import cn.evrilio.pirates.AppUtils;

final class ColorStyle extends Segment {
	ColorStyle(int icon) {
		this.icon = icon;
	}
	
	public final int paint(Graphics2 g, FontMetrics font, int x, int y) {
		AppUtils.drawIcon(g, x, y, icon);
		return 16;
	}
	
	public final String toString() {
		return new StringBuffer().append("{")
			.append(TokenParser.iconKey(this.icon))
			.append("}").toString();
	}
	
	private final int icon;
}
