/*
 * Single-row TextArea of 12 columns with a label and a maximum size; the fire key posts its text,
 * flags and label to EventBus, and edited text comes back through onPropertyChanged, which
 * replaces the text and asks for a repaint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A one-row text field; fire edits it in the phone's own text box.
 */
public final class TextField extends TextArea {
	private String label;
	private int maxSize;

	public TextField(String label, String text, int maxSize, int flags) {
		super(text, 12, 1);
		this.label = label;
		this.maxSize = maxSize;
		setFlags(flags);
	}

	public final int getCaretPos() {
		return 0;
	}

	public final String getHint() {
		return "";
	}

	public final boolean hasTrailingText() {
		return false;
	}

	public final boolean isRevealLast() {
		return false;
	}

	/**
	 * Other keys are ignored here; Screen handles up and down itself to move the focus before
	 * passing keys on.
	 */
	public final void onKeyPressed(int keyCode) {
		if (ScreenManager.getInstance().getGameAction(keyCode) == Canvas.FIRE) {
			EventBus.getInstance().post(this, maxSize, getFlags(), getText(), label);
		}
	}

	protected final void onPropertyChanged(String text) {
		setText(text);
	}

	public final void paint(Graphics2 g) {
		ElementPainter painter = Engine.getInstance().getRenderer();
		painter.paintTextField(g, this);
		// The caret marks the field that holds Screen's focus.
		if (isActive()) {
			painter.paintCaret(g, this);
		}
	}

	protected final Dimension calculatePreferredSize() {
		return Engine.getInstance().getRenderer().measureTextField(this);
	}
}
