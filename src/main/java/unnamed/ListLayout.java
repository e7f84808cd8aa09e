/*
 * Lays out a group's children left to right in rows, wrapping to a new row when the next child
 * would reach the right limit. layout places each child as it goes, then hands each finished row
 * to layoutRange, which shifts the row by the alignment and centres every child vertically in the
 * row height. getPreferredSize measures all children as one unwrapped row inside the borders.
 */
package unnamed;

/**
 * 列表布局管理器：将组中组件按水平方向流式排列，自动换行。
 * <p>支持左/居中/右三种对齐方式。
 */
public final class ListLayout extends Layout {
	/**
	 * Value 3 shifts a row by its whole leftover width and 4 by half of it; any other value,
	 * including the initial 1, leaves rows at the left border.
	 */
	private int align = 1;

	public final void layout(Group group) {
		// The right limit is the width minus getScrollBarWidth() and the right border (index 3).
		// Border indexes are 0 top, 1 left, 2 bottom, 3 right.
		int remainWidth = group.getWidth() - group.getScrollBarWidth() - group.getSkin().getBorder(3);
		// layoutX is the running pen position; each row starts again at the left border.
		int layoutX = group.getSkin().getBorder(1);
		int layoutY = group.getSkin().getBorder(0);
		int rowHeight = 0;
		int rowStartIdx = 0;
		// availWidth and availHeight are the inner space between borders, used only to clamp child
		// sizes; placement still advances by getDefaultWidth.
		int availWidth = remainWidth - group.getSkin().getBorder(1);
		int availHeight = group.getHeight() - layoutY - group.getSkin().getBorder(2);
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			UiComponent w = group.getChild(i);
			int h = w.getSkin().getPadding(0) + w.getSkin().getPadding(2);
			w.setWidth(Math.min(availWidth - (w.getSkin().getPadding(1) + w.getSkin().getPadding(3)), w.getDefaultWidth()));
			w.setHeight(Math.min(w.getDefaultHeight(), availHeight - h));
			// A child that is first in its row is always placed, even if too wide, so no row is
			// empty. Example: remainWidth 100, layoutX 70, default width 30 gives 100 >= 100, so
			// it wraps.
			if (layoutX != group.getSkin().getBorder(1) && layoutX + w.getDefaultWidth() >= remainWidth) {
				// Closes the previous row, children rowStartIdx to i-1, with its leftover width.
				layoutRange(group, group.getSkin().getBorder(1), layoutY, remainWidth - layoutX, rowHeight, rowStartIdx, i);
				int x = group.getSkin().getBorder(1);
				layoutY += rowHeight;
				w.setX(x + w.getSkin().getPadding(1));
				w.setY(layoutY + w.getSkin().getPadding(0));
				// The new row's height restarts from this child's padded height.
				rowHeight = w.getDefaultHeight() + w.getSkin().getPadding(0) + w.getSkin().getPadding(2);
				layoutX = x + (w.getDefaultWidth() + w.getSkin().getPadding(3));
				rowStartIdx = i;
				continue;
			}
			w.setX(layoutX + w.getSkin().getPadding(1));
			w.setY(layoutY + w.getSkin().getPadding(0));
			layoutX += w.getDefaultWidth() + w.getSkin().getPadding(3);
			rowHeight = Math.max(rowHeight, w.getDefaultHeight() + w.getSkin().getPadding(0) + w.getSkin().getPadding(2));
		}
		// Closes the last row; with no children the range is empty and nothing moves.
		layoutRange(group, group.getSkin().getBorder(1), layoutY, remainWidth - layoutX, rowHeight, rowStartIdx, childCount);
	}

	private void layoutRange(Group group, int x, int y, int deltaX, int maxHeight, int start, int end) {
		switch (this.align) {
			case 3: {
				x += deltaX;
				break;
			}
			case 4: {
				x += deltaX / 2;
			}
		}
		for (int i = start; i < end; ++i) {
			UiComponent w = group.getChild(i);
			// the child's x already holds the left border and its padding; only the shift is added
			w.setX(w.getX() + x - group.getSkin().getBorder(1));
			// Example: row height 30, child height 20, top padding 2 gives y + 2 + 5.
			w.setY(y + w.getSkin().getPadding(0) + (maxHeight - w.getDefaultHeight()) / 2);
		}
	}

	/**
	 * Empty groups measure as the borders alone; the scroll bar width is not included.
	 */
	public final Dimension getPreferredSize(Group group) {
		int height = 0;
		int width = 0;
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			UiComponent w = group.getChild(i);
			height = Math.max(height, w.getDefaultHeight() + w.getSkin().getPadding(0) + w.getSkin().getPadding(2));
			width += w.getDefaultWidth() + w.getSkin().getPadding(3) + w.getSkin().getPadding(1);
		}
		width += group.getSkin().getBorder(1) + group.getSkin().getBorder(3);
		height += group.getSkin().getBorder(0) + group.getSkin().getBorder(2);
		return new Dimension(width, height);
	}
}
