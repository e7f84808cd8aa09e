package unnamed;

/**
 * A label: text with an optional icon, painted by the ElementPainter.
 */
public class BaseButton extends UiComponent {
	private String text;
	private ClickAction icon = null;
	private ElementPainter painter = null;
	private int scrollOffset = 0;
	private boolean scrollable = false;
	private boolean hidden = false;
	private int anchor = 1;

	public BaseButton(String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}

	public final ClickAction getIcon() {
		return icon;
	}

	public final void setIcon(ClickAction icon) {
		this.icon = icon;
	}

	final ElementPainter getPainter() {
		// Without a painter of its own the label uses the shared renderer, created on first use.
		return painter != null ? painter : Engine.getInstance().getRenderer();
	}

	final void setPainter(ElementPainter painter) {
		this.painter = painter;
	}

	/** Icon and text: 0 text above, 1 text left, 2 icon above, 3 icon left. */
	public int getDirection() {
		return 3;
	}

	/** 1 centres vertically, 3 aligns right, 4 centres both ways; others keep the top left. */
	public final int getAnchor() {
		return anchor;
	}

	public final void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public final int getAlign() {
		return 4;
	}

	public final int getGap() {
		return 2;
	}

	public final boolean allowTruncate() {
		return true;
	}

	public final boolean isScrollable() {
		return scrollable;
	}

	public final int getScrollOffset() {
		return scrollOffset;
	}

	public final void setScrollOffset(int offset) {
		this.scrollOffset = offset;
	}

	/** Starts or stops scrolling text too wide for the label. */
	final void setScrolling(long interval, boolean scroll) {
		this.scrollable = scroll;
	}

	/**
	 * The offset goes back to 0, so the text starts from its beginning again.
	 */
	final void stopScrolling() {
		scrollable = false;
		scrollOffset = 0;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * A hidden label skips attach altogether, so nothing of it is painted.
	 */
	public void attach(Graphics2 g) {
		if (!hidden) {
			super.attach(g);
		}
	}

	/**
	 * Labels paint and measure as text boxes; ClickableButton overrides both to use the label
	 * painting.
	 */
	public void paint(Graphics2 g) {
		getPainter().paintTextBox(g, this);
	}

	protected Dimension calculatePreferredSize() {
		return getPainter().measureTextBox(this);
	}

	protected String getUIClassID() {
		return "Label";
	}

	protected String describe() {
		// Adds the text to the base description, for example ", text = OK".
		return super.describe() + ", text = " + text;
	}
}
