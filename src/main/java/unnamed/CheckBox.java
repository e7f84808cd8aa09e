/*
 * Toggleable button whose selected flag flips on each release; painting and preferred size are
 * delegated to the engine's renderer.
 */
package unnamed;

public final class CheckBox extends ClickableButton {
	private boolean selected = false;
	
	private CheckBox(String text) {
		this(text, null);
	}
	
	public CheckBox() {
		this("");
	}
	
	private CheckBox(String text, ClickAction action) {
		super(text, action);
	}

	protected final String getUIClassID() {
		return "CheckBox";
	}
	
	public final boolean isSelected() {
		return selected;
	}
	
	/**
	 * The flag flips before super.release runs, so whatever that call does already sees the new
	 * state.
	 */
	public final void release() {
		selected = !selected;
		
		super.release();
	}
	
	public final void paint(Graphics2 graphics) {
		Engine.getInstance().getRenderer().paintCheckBox(graphics, this);
	}
	
	protected final Dimension calculatePreferredSize() {
		return Engine.getInstance().getRenderer().measureCheckBox(this);
	}
	
	protected final String describe() {
		return super.describe() + ", selected = " + selected;
	}
}
