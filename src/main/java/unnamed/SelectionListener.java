package unnamed;

/**
 * Told when it is chosen.
 */
public interface SelectionListener {
	/**
	 * source is built from the chosen option, as Screen does for its soft keys.
	 */
	void onSelect(RegistrationIdBuilder source);
}
