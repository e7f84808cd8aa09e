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

	/** Width on screen; an icon is 16 pixels. */
	public int measure(FontMetrics font) {
		return text == null ? 16 : font.stringWidth(text);
	}

	/** Draws the segment and returns its width. */
	public int paint(Graphics2 g, FontMetrics font, int x, int y) {
		g.setColor(rgb);
		g.drawString(text, x, y);
		return font.stringWidth(text);
	}

	public String toString() {
		return text;
	}
}
