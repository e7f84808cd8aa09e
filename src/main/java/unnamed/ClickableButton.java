package unnamed;

/**
 * A label that can be pressed, with icons for its states.
 */
public class ClickableButton extends BaseButton {
	private ClickAction currentAction;
	private ClickAction defaultAction = null;
	private int state = 2;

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
		return state;
	}

	public final void press() {
		state = 0;
		setPressed(true);
		invalidate();
	}

	public void release() {
		state = 2;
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
