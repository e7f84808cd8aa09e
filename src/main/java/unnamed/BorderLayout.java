/*
 * Sizes and places a group's children by region name. layout fills North and South across the full
 * width at their default heights, then West and East between them at their default widths, and
 * gives Center the rectangle that remains. getPreferredSize adds the West, Center and East default
 * widths, takes the tallest of those three, and adds the North and South heights.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Children placed by the names North, South, West, East and Center.
 */
public final class BorderLayout extends Layout {
	/**
	 * Keyed by region name, so placing a second child under the same name replaces the first one
	 * here.
	 */
	private Hashtable places = new Hashtable();

	final void place(String name, UiComponent child) {
		places.put(name, child);
	}

	private UiComponent get(String name) {
		return (UiComponent) places.get(name);
	}

	public final void layout(Group group) {
		int top = 0;
		int bottom = group.getHeight();
		int left = 0;
		int right = group.getWidth();
		UiComponent c;
		// Each region reads back the bounds just set, so the box left for the next region keeps
		// shrinking and the order of these steps matters; e.g. a group 100 high with a North 20
		// high and a South 10 high leaves Center starting at y 20 with height 70.
		if ((c = get("North")) != null) {
			set(c, 0, 0, right, c.getDefaultHeight());
			top = c.getHeight();
		}
		if ((c = get("South")) != null) {
			set(c, 0, bottom - c.getDefaultHeight(), right, c.getDefaultHeight());
			bottom = c.getY();
		}
		if ((c = get("West")) != null) {
			set(c, 0, top, c.getDefaultWidth(), bottom - top);
			left = c.getWidth();
		}
		if ((c = get("East")) != null) {
			set(c, right - c.getDefaultWidth(), top, c.getDefaultWidth(), bottom - top);
			right = c.getX();
		}
		if ((c = get("Center")) != null) {
			set(c, left, top, right - left, bottom - top);
		}
	}

	private static void set(UiComponent c, int x, int y, int w, int h) {
		c.setX(x);
		c.setY(y);
		c.setWidth(w);
		c.setHeight(h);
	}

	public final Dimension getPreferredSize(Group group) {
		int w = 0;
		int h = 0;
		UiComponent c;
		// Only these three regions sit side by side, so only they add to the width; North and
		// South add height only.
		String[] row = new String[] { "West", "Center", "East" };
		for (int i = 0; i < row.length; i++) {
			if ((c = get(row[i])) != null) {
				w += c.getDefaultWidth();
				h = Math.max(h, c.getDefaultHeight());
			}
		}
		if ((c = get("North")) != null) {
			h += c.getDefaultHeight();
		}
		if ((c = get("South")) != null) {
			h += c.getDefaultHeight();
		}
		return new Dimension(w, h);
	}
}
