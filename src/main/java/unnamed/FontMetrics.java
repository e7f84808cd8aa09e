/*
 * Abstract measuring and drawing of text in one font. getDefault returns the shared default held
 * by FontMeasure, and Graphics2.drawString draws its text through drawChars.
 */
package unnamed;

/**
 * Measures and draws text in one font.
 */
public abstract class FontMetrics {
	public static FontMetrics getDefault() {
		return FontMeasure.defaultFont;
	}

	public abstract int charWidth(char ch);

	public abstract int charsWidth(char[] ch, int offset, int length);

	public abstract int substringWidth(String str, int offset, int length);

	public abstract int stringWidth(String str);

	public abstract int getHeight();

	abstract void drawChar(Graphics2 g, char ch, int x, int y);

	abstract void drawChars(Graphics2 g, char[] ch, int offset, int length, int x, int y);
}
