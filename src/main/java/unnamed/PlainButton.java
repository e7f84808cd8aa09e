package unnamed;

/**
 * A menu entry that marks a submenu.
 */
public final class PlainButton extends Option {
	/**
	 * Adds nothing to Option; only its type tells it apart.
	 */
	public PlainButton(String label) {
		super(label);
	}
}
