package unnamed;

/**
 * Makes the component that shows one item of a list.
 */
public interface CellFactory {
	/**
	 * The index and selected flag let a cell show its position and selection.
	 */
	UiComponent create(UiComponent list, Object item, int index, boolean selected);
}
