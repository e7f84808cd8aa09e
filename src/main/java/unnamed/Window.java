package unnamed;

/**
 * A screen that counts as open once it has been shown.
 */
public class Window extends Screen {
	/**
	 * Set only by onShown; nothing here sets it back to false.
	 */
	private boolean open = false;

	public Window(Layout layout) {
		super(layout);
	}

	public void onShown() {
		open = true;
	}

	public final boolean isOpen() {
		return open;
	}
}
