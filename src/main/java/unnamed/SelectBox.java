/*
 * Displays one list through a cell factory; it keeps no selection state itself and hands painting
 * and measuring to the engine's renderer, passing itself so the renderer reads the items and
 * factory.
 */
package unnamed;

/**
 * Shows the selected item of a list, with an arrow button.
 */
public final class SelectBox extends UiComponent {
	private IndexedList items;
	private CellFactory cellFactory;

	public SelectBox(IndexedList items, CellFactory cellFactory) {
		this.items = items;
		this.cellFactory = cellFactory;
	}

	public final IndexedList getItems() {
		return items;
	}

	public final CellFactory getCellFactory() {
		return cellFactory;
	}

	public final void paint(Graphics2 g) {
		Engine.getInstance().getRenderer().paintSelectBox(g, this);
	}

	protected final Dimension calculatePreferredSize() {
		return Engine.getInstance().getRenderer().measureSelectBox(this);
	}
}
