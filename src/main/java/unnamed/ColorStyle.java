package unnamed;

import cn.evrilio.pirates.AppUtils;

final class ColorStyle extends Segment {
	ColorStyle(int val) {
		color = val;
	}
	
	public final int paint(Graphics2 g, FontMetrics font, int x, int y) {
		AppUtils.drawIcon(g, x, y, color);
		return 16;
	}
	
	public final String toString() {
		return new StringBuffer().append("{")
			.append(TokenParser.formatColor(this.color))
			.append("}").toString();
	}
	
	private final int color;
}
