package unnamed;

/**
 * Places a group's children.
 */
public abstract class Layout {
	/**
	 * Sets each child's position and size inside the group.
	 */
	public abstract void layout(Group group);

	public abstract Dimension getPreferredSize(Group group);
}
