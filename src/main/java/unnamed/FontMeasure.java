/*
 * Adapts a platform font to FontMetrics: widths and height are read from the wrapped font, and
 * drawChar sets that font on the graphics before drawing.
 */
package unnamed;

import javax.microedition.lcdui.Font;

final class FontMeasure extends FontMetrics {
	public FontMeasure(int face, int style, int size) {
		this.font = Font.getFont(face, style, size);
	}
	
	/**
	 * Rebuilds the font through Font.getFont from the given font's face, style and size.
	 */
	private FontMeasure(Font font) {
		this(font.getFace(), font.getStyle(), font.getSize());
	}
	
	public final int charWidth(char ch) {
		return font.charWidth(ch);
	}

	public final int charsWidth(char[] ch, int offset, int length) {
		return font.charsWidth(ch, offset, length);
	}
	
	public final int substringWidth(String str, int offset, int length) {
		return font.substringWidth(str, offset, length);
	}

	public final int stringWidth(String str) {
		return font.stringWidth(str);
	}
	
	public final int getHeight() {
		return font.getHeight();
	}
	
	final void drawChar(Graphics2 g, char ch, int x, int y) {
		g.setFont(font);
		g.drawChar(ch, x, y);
	}
	
	final void drawChars(Graphics2 g, char[] ch, int offset, int length, int x, int y) {
		g.drawChars(font, ch, offset, length, x, y);
	}

	private Font font;
	
	/**
	 * Shared fallback metrics for the system face, plain style and small size.
	 */
	static FontMetrics defaultFont = new FontMeasure(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
}
