package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * The toolkit's shared state: theme, strings, painter and screen size.
 */
public final class Engine {
	private static Engine instance = null;

	private Hashtable theme = new Hashtable();
	private Hashtable strings = new Hashtable();
	private FontMetrics font = FontMetrics.getDefault();
	private ElementPainter renderer = null;

	public static Engine getInstance() {
		// Created on first call; init happens nowhere else.
		if (instance == null) {
			instance = new Engine();
		}
		return instance;
	}

	/** The theme's colours and font ("small", "medium" or "large") start every new style. */
	public final void setTheme(Object theme) {
		// A theme that is not a Hashtable throws ClassCastException. Without a "font" key the
		// current font stays; any size other than "large" or "medium" gives the small font.
		this.theme = (Hashtable) theme;
		String size = (String) this.theme.get("font");
		if (size != null) {
			font = new FontMeasure(Font.FACE_SYSTEM, Font.STYLE_PLAIN, "large".equals(size) ? Font.SIZE_LARGE
					: "medium".equals(size) ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
		}
	}

	final Hashtable getTheme() {
		return theme;
	}

	final FontMetrics getFont() {
		return font;
	}

	public final void setStrings(Hashtable strings) {
		this.strings = strings;
	}

	/** The label for a key from the string table, or the key itself. */
	public final String getString(String key) {
		// A missing key is shown as the key itself, so an empty table still gives readable,
		// untranslated labels.
		Object value = strings.get(key);
		return value == null ? key : (String) value;
	}

	public final ElementPainter getRenderer() {
		if (renderer == null) {
			renderer = new ElementPainter();
		}
		return renderer;
	}

	public final Dimension getScreenSize() {
		ScreenManager screen = ScreenManager.getInstance();
		return new Dimension(screen.getWidth(), screen.getHeight());
	}
}
