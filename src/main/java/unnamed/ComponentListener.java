package unnamed;

/**
 * Told when components are added to or removed from a group.
 */
public interface ComponentListener {
	/**
	 * The parent is passed to the add and remove calls; accept gets the component.
	 */
	void accept(UiComponent component);

	void onChildAdded(UiComponent parent);

	void onChildRemoved(UiComponent parent);
}
