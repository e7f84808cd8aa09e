package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A full-screen group that the display shows. It has two soft keys and moves the focus among its
 * text fields.
 */
public class Screen extends Group {
	/** Key code of the left soft key. */
	public static final int LEFT_SOFT_KEY = -6;
	/** Key code of the right soft key. */
	public static final int RIGHT_SOFT_KEY = -7;

	private Option leftKey = null;
	private Option rightKey = null;
	private DualSlot verticalSlot = null;
	private DualSlot horizontalSlot = null;
	private Vector fields = new Vector();
	private int focus = 0;

	public Screen(Layout layout) {
		super(layout);
	}

	public final Screen getScreen() {
		return this;
	}

	public final void setScrollSlots(DualSlot vertical, DualSlot horizontal) {
		this.verticalSlot = vertical;
		this.horizontalSlot = horizontal;
	}

	public final void setSoftKeys(Option left, Option right) {
		this.leftKey = left;
		this.rightKey = right;
		invalidate();
	}

	public Dimension getMaximumSize() {
		return null;
	}

	public Dimension getMinimumSize() {
		return null;
	}

	public void prepare() {
	}

	public void onShown() {
	}

	/** Height of the soft-key bar at the bottom. */
	public final int getBarHeight() {
		// Font height plus 2 pixels above and below the labels, which paint draws at top + 2.
		return FontMetrics.getDefault().getHeight() + 4;
	}

	/**
	 * Fields are gathered after the base layout, in depth-first child order, which is the order UP
	 * and DOWN move through. A focus past the new list falls back to the first field.
	 */
	public void doLayout() {
		super.doLayout();
		fields.removeAllElements();
		collectFields(this);
		if (focus >= fields.size()) {
			focus = 0;
		}
		for (int i = 0; i < fields.size(); i++) {
			((UiComponent) fields.elementAt(i)).setActive(i == focus);
		}
	}

	private void collectFields(Group group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			UiComponent c = group.getChild(i);
			if (c instanceof TextField) {
				fields.addElement(c);
			} else if (c instanceof Group) {
				collectFields((Group) c);
			}
		}
	}

	public final UiComponent getFocused() {
		// Null when the screen holds no text field.
		return fields.isEmpty() ? null : (UiComponent) fields.elementAt(focus);
	}

	public void paint(Graphics2 g) {
		super.paint(g);
		int bar = getBarHeight();
		// Children are painted first, then the bar covers the bottom getBarHeight pixels.
		int top = getHeight() - bar;
		g.setColor(0x222222);
		g.fillRect(0, top, getWidth(), bar);
		g.setColor(0xFFFFFF);
		if (leftKey != null) {
			g.drawString(leftKey.getLabel(), 2, top + 2);
		}
		if (rightKey != null) {
			// Right-aligned with the same 2-pixel margin the left label has.
			g.drawString(rightKey.getLabel(), getWidth() - FontMetrics.getDefault().stringWidth(rightKey.getLabel()) - 2, top + 2);
		}
	}

	/** Runs the soft key's command, if there is one; true when the key was a soft key. */
	final boolean runSoftKey(int keyCode) {
		// Both soft keys return true even without a command, so a soft key never reaches a field.
		if (keyCode != LEFT_SOFT_KEY && keyCode != RIGHT_SOFT_KEY) {
			return false;
		}
		Option command = keyCode == LEFT_SOFT_KEY ? leftKey : rightKey;
		if (command != null) {
			command.onSelect(new RegistrationIdBuilder(command));
		}
		return true;
	}

	public void onKeyPressed(int keyCode) {
		if (runSoftKey(keyCode) || fields.isEmpty()) {
			return;
		}
		int action = ScreenManager.getInstance().getGameAction(keyCode);
		if (action == Canvas.UP || action == Canvas.DOWN) {
			((UiComponent) fields.elementAt(focus)).setActive(false);
			// Wraps around: UP adds size - 1, which is minus one modulo size. E.g. 3 fields at
			// focus 0: UP gives (0 + 2) % 3 = 2.
			focus = (focus + (action == Canvas.UP ? fields.size() - 1 : 1)) % fields.size();
			((UiComponent) fields.elementAt(focus)).setActive(true);
			invalidate();
		} else {
			getFocused().onKeyPressed(keyCode);
		}
	}

	/** A tap on the soft-key bar runs the soft key of that half; a tap on a field edits it. */
	public void onPointerPressed(int x, int y) {
		// The bar is checked first, so a tap on it never edits a field behind it.
		if (y >= getHeight() - getBarHeight()) {
			runSoftKey(x < getWidth() / 2 ? LEFT_SOFT_KEY : RIGHT_SOFT_KEY);
			return;
		}
		for (int i = 0; i < fields.size(); i++) {
			UiComponent field = (UiComponent) fields.elementAt(i);
			// A field counts as hit only when its own parent reports it at that point.
			if (field.parent != null && field.parent.childAt(x, y) == field) {
				getFocused().setActive(false);
				focus = i;
				field.setActive(true);
				// Sends FIRE's key code, so a tap opens the editor just as the key would.
				field.onKeyPressed(ScreenManager.getInstance().getKeyCode(Canvas.FIRE));
				return;
			}
		}
	}
}
