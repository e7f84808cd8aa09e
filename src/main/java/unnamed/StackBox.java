package unnamed;

/**
 * A list whose items are laid out in a row or a column.
 */
public final class StackBox extends Group {
	private IndexedList items;
	private CellFactory cellFactory;
	private int direction;

	public StackBox(IndexedList items, CellFactory cellFactory, int direction) {
		// No layout is passed; the renderer measures this box from its items, direction and gap.
		super(null);
		this.items = items;
		this.cellFactory = cellFactory;
		this.direction = direction;
	}

	public final IndexedList getItems() {
		return items;
	}

	public final CellFactory getCellFactory() {
		return cellFactory;
	}

	/** 0 a column, otherwise a row. */
	public final int getDirection() {
		return direction;
	}

	/**
	 * A fixed 2-pixel gap between items.
	 */
	public final int getGap() {
		return 2;
	}

	protected final Dimension calculatePreferredSize() {
		return Engine.getInstance().getRenderer().measureStack(this);
	}
}
