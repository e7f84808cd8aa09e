/*
 * Holds one component's look. The constructor reads each colour from the engine's theme table,
 * which holds hex strings, and falls back to a built-in default for any missing name. It also
 * takes the engine's current font, and since these values are copied at construction, a style made
 * before setTheme keeps the old values. Insets default to 1 above and below and 2 at the sides;
 * paddings and borders start at zero. Painters read these values, and each setter replaces a
 * single field.
 */
package unnamed;

import java.util.Hashtable;

/**
 * A component's look: colours, font, insets, paddings, border and background.
 * New styles start from the theme's values.
 */
public final class BoxStyle {
	/**
	 * The background colour; setColor and setBackground both write this same field.
	 */
	private int color;
	private int foreground;
	private int baseColor;
	private int faceColor;
	private int highlightColor;
	private int shadowColor;
	private int pressedColor;
	private int activeColor;
	private int alpha = -1;
	private FontMetrics font;
	/**
	 * Order is top, left, bottom, right, matching the side index used by getInset.
	 */
	private int[] insets = new int[] { 1, 2, 1, 2 };
	private int[] paddings = new int[4];
	private int[] borders = new int[4];
	private Border border;
	private ClickAction image;
	private boolean stretched;
	private RegionListener listener;

	public BoxStyle() {
		Hashtable theme = Engine.getInstance().getTheme();
		color = themeColor(theme, "background", 0x000000);
		foreground = themeColor(theme, "foreground", 0xFFFFFF);
		baseColor = themeColor(theme, "base", 0x555555);
		faceColor = themeColor(theme, "face", 0x333333);
		highlightColor = themeColor(theme, "highlight", 0x99CC00);
		shadowColor = themeColor(theme, "shadow", 0x111111);
		pressedColor = themeColor(theme, "pressed", 0x99CC00);
		activeColor = themeColor(theme, "active", 0x99CC00);
		font = Engine.getInstance().getFont();
	}

	private static int themeColor(Hashtable theme, String name, int fallback) {
		Object value = theme.get(name);
		// Theme values are hex digits without a prefix; e.g. "99CC00" parses to 0x99CC00. A value
		// that is not hex makes parseInt throw NumberFormatException, which the constructor does
		// not catch.
		return value == null ? fallback : Integer.parseInt((String) value, 16);
	}

	public final int getColor() {
		return color;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public final void setBackground(int color) {
		this.color = color;
	}

	public final int getForeground() {
		return foreground;
	}

	public final void setForeground(int color) {
		this.foreground = color;
	}

	public final int getBaseColor() {
		return baseColor;
	}

	public final int getFaceColor() {
		return faceColor;
	}

	public final int getHighlightColor() {
		return highlightColor;
	}

	public final int getShadowColor() {
		return shadowColor;
	}

	public final int getPressedColor() {
		return pressedColor;
	}

	public final int getActiveColor() {
		return activeColor;
	}

	public final void setActiveColor(int color) {
		this.activeColor = color;
	}

	/** Background alpha: -1 opaque, 0 none, else 1 to 255. */
	public final int getAlpha() {
		return alpha;
	}

	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public final FontMetrics getFont() {
		return font;
	}

	public final void setFont(FontMetrics font) {
		this.font = font;
	}

	/** Sides: 0 top, 1 left, 2 bottom, 3 right. */
	public final int getInset(int side) {
		// A side outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		return insets[side];
	}

	public final int getPadding(int side) {
		return paddings[side];
	}

	public final int getBorder(int side) {
		return borders[side];
	}

	public final Border getBorder() {
		return border;
	}

	public final void setBorder(Border border) {
		this.border = border;
	}

	public final ClickAction getImage() {
		return image;
	}

	/**
	 * The stretch flag is stored together with the image so the two always change as a pair;
	 * painters read the flag through isStretched.
	 */
	public final void setImage(ClickAction image, boolean stretched) {
		this.image = image;
		this.stretched = stretched;
	}

	public final boolean isStretched() {
		return stretched;
	}

	public final RegionListener getListener() {
		return listener;
	}

	public final void setListener(RegionListener listener) {
		this.listener = listener;
	}
}
