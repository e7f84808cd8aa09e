package unnamed;

/**
 * Pages with tabs along one side.
 */
public final class TabbedPane extends Group {
	private int placement;

	public TabbedPane(int placement) {
		// No layout is passed; placement is only stored here and read back by its getter.
		super(null);
		this.placement = placement;
	}

	/** 0 top, 1 left, 2 bottom, 3 right. */
	public final int getTabPlacement() {
		return placement;
	}

	/** Thickness of the tab strips. */
	public final int getTabStripThickness() {
		return 1;
	}

	public final int getPadding() {
		return 2;
	}
}
