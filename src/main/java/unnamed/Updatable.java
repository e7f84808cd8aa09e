package unnamed;

/**
 * Something whose state can be refreshed.
 */
public interface Updatable {
	/**
	 * Implementations refresh their own state; nothing is passed or returned.
	 */
	void update();
}
