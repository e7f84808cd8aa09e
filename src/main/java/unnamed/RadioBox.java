/*
 * Paints and measures a toggle button through the painter's radio routines, and latches it
 * selected on release.
 */
package unnamed;

/**
 * A button that stays selected once released.
 */
public final class RadioBox extends ClickableButton {
	private boolean selected = false;

	public RadioBox(String text) {
		super(text, null);
	}

	public final boolean isSelected() {
		return selected;
	}

	/**
	 * Sets the flag before the inherited release runs; no method in this class ever clears it.
	 */
	public final void release() {
		selected = true;
		super.release();
	}

	public final void paint(Graphics2 g) {
		getPainter().paintRadio(g, this);
	}

	protected final Dimension calculatePreferredSize() {
		return getPainter().measureRadio(this);
	}

	protected final String getUIClassID() {
		return "RadioButton";
	}
}
