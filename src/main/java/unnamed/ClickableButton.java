/*
 * A pressable label. It paints and measures itself through the painter's label routines instead of
 * the text-box ones, and reports its class id as "Button".
 */
package unnamed;

/**
 * A label that can be pressed, with icons for its states.
 */
public class ClickableButton extends BaseButton {
	private ClickAction currentAction;
	private ClickAction defaultAction = null;

	public ClickableButton(String text, ClickAction currentAction) {
		super(text);
		this.currentAction = currentAction;
	}

	public final ClickAction getCurrentAction() {
		return currentAction;
	}

	public final ClickAction getDefaultAction() {
		return defaultAction;
	}

	/** 0 pressed, 1 focused, 2 normal. */
	public final int getState() {
		// Only 0 or 2 come back from this method; the focused value 1 is never returned here.
		return getPressed() ? 0 : 2;
	}

	/**
	 * Clears the pressed flag and asks for a repaint so that the normal look returns.
	 */
	public void release() {
		setPressed(false);
		invalidate();
	}

	public void paint(Graphics2 g) {
		getPainter().paintLabel(g, this);
	}

	protected Dimension calculatePreferredSize() {
		return getPainter().measureLabel(this);
	}

	protected String getUIClassID() {
		return "Button";
	}
}
