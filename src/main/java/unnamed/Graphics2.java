/*
 * Wraps an lcdui Graphics and forwards most calls to it, adding helpers for bevels, dots,
 * translucent fills, colour shifts and image drawing. Metrics set through setFont(FontMetrics) are
 * kept here rather than on the Graphics, and drawString draws through them. drawChar and drawChars
 * instead draw directly with the lcdui font. Colours are 0xRRGGBB ints throughout.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The toolkit's drawing surface over an lcdui Graphics.
 */
public final class Graphics2 {
	private Graphics g;
	/**
	 * Used by drawString; it starts as the default metrics and only changes through
	 * setFont(FontMetrics).
	 */
	private FontMetrics metrics = FontMetrics.getDefault();

	public Graphics2(Graphics g) {
		this.g = g;
	}

	public final void setColor(int color) {
		g.setColor(color);
	}

	public final int getColor() {
		// Masks the colour to 24 bits so the result can be combined directly with an alpha byte in
		// fillAlphaRect.
		return g.getColor() & 0xFFFFFF;
	}

	public final void setFont(Font font) {
		g.setFont(font);
	}

	public final void setFont(FontMetrics metrics) {
		// A null argument keeps the previous metrics instead of clearing them.
		if (metrics != null) {
			this.metrics = metrics;
		}
	}

	public final void translate(int x, int y) {
		g.translate(x, y);
	}

	public final int getTranslateY() {
		return g.getTranslateY();
	}

	public final int getClipX() {
		return g.getClipX();
	}

	public final int getClipY() {
		return g.getClipY();
	}

	public final int getClipWidth() {
		return g.getClipWidth();
	}

	public final int getClipHeight() {
		return g.getClipHeight();
	}

	public final void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	/**
	 * Has the same effect as setClip: both replace the clip, whereas clipRect intersects it with
	 * the current one.
	 */
	public final void restoreClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public final void clipRect(int x, int y, int w, int h) {
		g.clipRect(x, y, w, h);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	public final void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public final void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public final void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		g.drawRoundRect(x, y, w, h, aw, ah);
	}

	public final void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
		g.fillRoundRect(x, y, w, h, aw, ah);
	}

	public final void drawArc(int x, int y, int w, int h, int start, int angle) {
		g.drawArc(x, y, w, h, start, angle);
	}

	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		g.fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	/** A filled circle in the first colour with a highlight of the second at its upper left. */
	public final void fillDot(int color, int highlight, int x, int y, int w, int h) {
		g.setColor(color);
		g.fillArc(x, y, w, h, 0, 360);
		g.setColor(highlight);
		// The highlight is a third of the dot's size and inset a quarter from its top left; e.g. a
		// 12-pixel dot gets a 4-pixel highlight at offset 3.
		g.fillArc(x + w / 4, y + h / 4, w / 3, h / 3, 0, 360);
		// Leaves the base colour current after the call.
		g.setColor(color);
	}

	/** Light edges top and left, dark edges bottom and right; swapped when sunken. */
	public final void drawBevel(int dark, int light, int x, int y, int w, int h, boolean sunken) {
		// The caller's colour is saved here and restored at the end, so the bevel does not change
		// it.
		int color = g.getColor();
		g.setColor(sunken ? dark : light);
		// The last pixel is at x + w - 1, so the bevel covers exactly w by h pixels.
		g.drawLine(x, y, x + w - 1, y);
		g.drawLine(x, y, x, y + h - 1);
		g.setColor(sunken ? light : dark);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		g.setColor(color);
	}

	/** Fills a rectangle with the current colour at the given alpha; -1 is opaque. The pixels go
	 * through an image, as the emulator's drawRGB neither translates nor blends. */
	public final void fillAlphaRect(int x, int y, int w, int h, int alpha) {
		if (alpha == -1) {
			g.fillRect(x, y, w, h);
		} else if (alpha != 0 && w > 0 && h > 0) {
			int[] pixels = new int[w * h];
			// E.g. alpha 128 with colour 0x336699 gives 0x80336699.
			int argb = ((alpha & 0xFF) << 24) | getColor();
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = argb;
			}
			g.drawImage(Image.createRGBImage(pixels, w, h, true), x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void fillTranslucentRect(int x, int y, int w, int h, byte alpha) {
		// Masking turns a negative byte into 128 to 255; e.g. (byte) -1 becomes 255, which goes
		// through the image path and not the -1 opaque shortcut.
		fillAlphaRect(x, y, w, h, alpha & 0xFF);
	}

	/** Fills the rectangle and paints the border's frame over it, when there is one. */
	public final void fillBorderRect(int x, int y, int w, int h, Border border) {
		g.fillRect(x, y, w, h);
		if (border != null) {
			// A temporary component carries the rectangle, because paintFrame takes its bounds
			// from a component.
			UiComponent area = new UiComponent();
			area.setX(x);
			area.setY(y);
			area.setWidth(w);
			area.setHeight(h);
			border.getEffective().paintFrame(this, area);
		}
	}

	public final int lighten(int color) {
		// Each channel moves by 0x40 and is clamped; e.g. a channel of 0xF0 lightens to 0xFF and
		// darkens to 0xB0.
		int r = Math.min(((color >> 16) & 0xFF) + 0x40, 0xFF);
		int gr = Math.min(((color >> 8) & 0xFF) + 0x40, 0xFF);
		int b = Math.min((color & 0xFF) + 0x40, 0xFF);
		return (r << 16) | (gr << 8) | b;
	}

	public final int darken(int color) {
		int r = Math.max(((color >> 16) & 0xFF) - 0x40, 0);
		int gr = Math.max(((color >> 8) & 0xFF) - 0x40, 0);
		int b = Math.max((color & 0xFF) - 0x40, 0);
		return (r << 16) | (gr << 8) | b;
	}

	public final void drawImage(ClickAction image, int x, int y) {
		// A null image is skipped without drawing anything.
		if (image != null) {
			g.drawImage(image.getImage(), x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void drawIcon(ClickAction icon, int x, int y) {
		drawImage(icon, x, y);
	}

	public final void drawPixels(RgbImage image, int x, int y) {
		// A new image is built from the pixels on each call, with alpha processing turned on.
		g.drawImage(Image.createRGBImage(image.getPixels(), image.getWidth(), image.getHeight(), true), x, y,
				Graphics.TOP | Graphics.LEFT);
	}

	public final void drawString(String text, int x, int y) {
		if (text != null) {
			// Null text draws nothing; otherwise the characters are drawn through the current
			// metrics.
			metrics.drawChars(this, text.toCharArray(), 0, text.length(), x, y);
		}
	}

	public final void drawChar(char ch, int x, int y) {
		g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void drawChars(Font font, char[] ch, int offset, int length, int x, int y) {
		// Sets the lcdui font as a side effect, and that font stays set for later lcdui text
		// calls.
		g.setFont(font);
		g.drawChars(ch, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
