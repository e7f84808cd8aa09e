package unnamed;

/**
 * A run of text in one colour in a log line.
 */
public class Segment {
	private String text = null;
	private int rgb;

	Segment() {
	}

	Segment(String text, int rgb) {
		this.text = text;
		this.rgb = rgb;
	}

	/** Draws the segment and returns its width. */
	public int paint(Graphics2 g, FontMetrics font, int x, int y) {
		g.setColor(rgb);
		g.drawString(text, x, y);
		// The returned width lets the caller place the next segment of the line.
		return font.stringWidth(text);
	}

	public String toString() {
		return text;
	}
}
