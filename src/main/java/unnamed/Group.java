package unnamed;

import java.util.Vector;

/**
 * A component holding children placed by a layout. Children are painted in the group's
 * coordinates.
 */
public class Group extends UiComponent {
	private Vector children = new Vector();
	private Layout layout;

	public Group(Layout layout) {
		this.layout = layout;
	}

	public final void add(String place, UiComponent child) {
		// The place name is used only by a BorderLayout; other layouts ignore it.
		if (layout instanceof BorderLayout) {
			((BorderLayout) layout).place(place, child);
		}
		add(child);
	}

	public final void add(UiComponent child) {
		children.addElement(child);
		child.parent = this;
		// The shared renderer sees each child as it is added.
		Engine.getInstance().getRenderer().accept(child);
	}

	public final int getChildCount() {
		return children.size();
	}

	public final UiComponent getChild(int index) {
		return (UiComponent) children.elementAt(index);
	}

	/** Width kept free at the right for a scroll bar. */
	public int getScrollBarWidth() {
		return 0;
	}

	public void doLayout() {
		if (layout != null) {
			// The group is laid out before its child groups, so they lay out within the sizes just
			// given to them.
			layout.layout(this);
		}
		for (int i = 0; i < getChildCount(); i++) {
			if (getChild(i) instanceof Group) {
				((Group) getChild(i)).doLayout();
			}
		}
	}

	protected Dimension calculatePreferredSize() {
		return layout == null ? super.calculatePreferredSize() : layout.getPreferredSize(this);
	}

	public void paint(Graphics2 g) {
		g.translate(getX(), getY());
		for (int i = 0; i < getChildCount(); i++) {
			// Children are painted in the order they were added, so later ones lie on top.
			getChild(i).attach(g);
		}
		g.translate(-getX(), -getY());
	}

	/** The child under a point given in this group's parent's coordinates, or null. */
	final UiComponent childAt(int px, int py) {
		px -= getX();
		py -= getY();
		// Searching from the last child finds the one painted on top. Right and bottom edges are
		// outside the child, and only direct children are returned.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			UiComponent c = getChild(i);
			if (px >= c.getX() && px < c.getX() + c.getWidth() && py >= c.getY() && py < c.getY() + c.getHeight()) {
				return c;
			}
		}
		return null;
	}
}
