/*
 * Labelled menu choice that acts as a SelectionListener; two options are equal when they have the
 * same class and equal labels, or both labels are null.
 */
package unnamed;

public class Option implements SelectionListener {
	private boolean enabled = true;
	private String label;

	public Option(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}

	public String toString() {
		return label;
	}

	public boolean equals(Object other) {
		if (other == null || other.getClass() != this.getClass()
				|| (label == null ? ((Option) other).label != null : !label.equals(((Option) other).label))) {
			return false;
		}

		return true;
	}

	/**
	 * Hashing on the class alone stays consistent with equals, since equal options always share a
	 * class; every option of one class gets the same hash.
	 */
	public int hashCode() {
		return this.getClass().hashCode();
	}

	/**
	 * Selection does nothing by default; CancelCommand and ResetCommand override it to act on
	 * their menu.
	 */
	public void onSelect(RegistrationIdBuilder source) {
	}
	
	final void disable(boolean flag) {
		enabled = false;
	}
	
	final boolean isEnabled() {
		return enabled;
	}
}
