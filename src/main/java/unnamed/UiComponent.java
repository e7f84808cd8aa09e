/*
 * Base component holding bounds, an optional fixed size, a lazily created BoxStyle, pressed,
 * active and compact flags, and a parent link. getSize reports the fixed size or the subclass's
 * measurement. attach paints in a set order: background, own content, border, then the style's
 * listener. The input hooks do nothing until overridden.
 */
package unnamed;

/**
 * Base of the toolkit's components: bounds, style, painting and input.
 */
public class UiComponent implements Attachable {
	private int x;
	private int y;
	private int width;
	private int height;
	private Dimension fixedSize = null;
	private BoxStyle skin = null;
	private boolean pressed = false;
	private boolean compact = false;
	private boolean active = false;
	/**
	 * Null makes getScreen return null; Screen also hit-tests fields through the parent's childAt.
	 */
	Group parent = null;

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	/** The size it asks for: the one set, else the one it measures. */
	public final Dimension getSize() {
		if (fixedSize != null) {
			// Returns a new Dimension, so callers can't change the fixed size through it.
			return new Dimension(fixedSize.getWidth(), fixedSize.getHeight());
		}
		return calculatePreferredSize();
	}

	public final void setSize(Dimension size) {
		// The bounds take the fixed size at once, and measurement is skipped while it is set.
		this.fixedSize = size;
		this.width = size.getWidth();
		this.height = size.getHeight();
	}

	public final int getDefaultWidth() {
		return getSize().getWidth();
	}

	public final int getDefaultHeight() {
		return getSize().getHeight();
	}

	protected Dimension calculatePreferredSize() {
		// By default the measured size is the current size, so a component without bounds yet
		// measures 0x0.
		return new Dimension(width, height);
	}

	public final BoxStyle getSkin() {
		if (skin == null) {
			skin = new BoxStyle();
		}
		return skin;
	}

	public final boolean getPressed() {
		return pressed;
	}

	final void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public final boolean isActive() {
		return active;
	}

	final void setActive(boolean active) {
		this.active = active;
	}

	public final boolean getCompact() {
		return compact;
	}

	public boolean isReady() {
		return width > 0 && height > 0;
	}

	/** Paints the background, the component and its border. */
	public void attach(Graphics2 g) {
		// The same bounds go to the background wrapper and the style's listener; the border paints
		// after the content so it lies on top.
		Region bounds = new Region(x, y, width, height);
		new Wrapper(this).handle(g, bounds);
		paint(g);
		if (getSkin().getBorder() != null) {
			getSkin().getBorder().getEffective().paint(g, this);
		}
		if (getSkin().getListener() != null) {
			getSkin().getListener().handle(g, bounds);
		}
	}

	public void paint(Graphics2 g) {
	}

	/** Asks for a repaint of the screen showing this component. */
	public void invalidate() {
		// Repaints the whole canvas, not just this component.
		ScreenManager.getInstance().refresh();
	}

	public Screen getScreen() {
		return parent == null ? null : parent.getScreen();
	}

	/** Receives the text edited in the phone's text box. */
	protected void onPropertyChanged(String text) {
	}

	public void onKeyPressed(int keyCode) {
	}

	public void onPointerPressed(int x, int y) {
	}

	public void onPointerDragged(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
	}

	protected String getUIClassID() {
		return "Component";
	}

	protected String describe() {
		return getUIClassID() + " x = " + x + " y = " + y + " " + width + "x" + height;
	}

	public String toString() {
		return describe();
	}
}
