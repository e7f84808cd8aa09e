package unnamed;

/**
 * Told when a list model's items change.
 */
public interface ListChangeListener {
	/**
	 * The type and index are passed as the model notified them.
	 */
	void onListChanged(int type, int index);
}
