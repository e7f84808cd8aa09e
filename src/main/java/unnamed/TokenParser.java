package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Splits a log line into segments. A "{n}" token names icon n of the icon sheet and becomes a
 * ColorStyle; other text keeps the line's colour.
 */
public final class TokenParser {
	/** Icons in the sheet: 9 columns of 16x16 cells. */
	private static final int ICONS = 81;

	private static Hashtable icons = new Hashtable();

	/**
	 * Must run before parse; until then no token is recognised and every "{n}" stays as text.
	 */
	public static void init() {
		icons.clear();
		for (int i = 0; i < ICONS; i++) {
			icons.put(iconKey(i), new Integer(i));
		}
	}

	/**
	 * Keys are plain decimal, so "{7}" matches but "{07}" does not.
	 */
	public static String iconKey(int icon) {
		return String.valueOf(icon);
	}

	public static Vector parse(String line, int rgb) {
		Vector segments = new Vector();
		int start = 0;
		int open;
		while ((open = line.indexOf('{', start)) != -1) {
			// An unmatched '{' ends the scan, and the rest of the line becomes one text segment.
			int close = line.indexOf('}', open);
			if (close == -1) {
				break;
			}
			Integer icon = (Integer) icons.get(line.substring(open + 1, close));
			if (icon != null) {
				if (open > start) {
					segments.addElement(new Segment(line.substring(start, open), rgb));
				}
				segments.addElement(new ColorStyle(icon.intValue()));
				start = close + 1;
			} else {
				// An unknown token stays as text, braces included, joined to the text before it.
				segments.addElement(new Segment(line.substring(start, close + 1), rgb));
				start = close + 1;
			}
		}
		if (start < line.length()) {
			segments.addElement(new Segment(line.substring(start), rgb));
		}
		return segments;
	}
}
