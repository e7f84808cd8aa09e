/*
 * Keeps list items in a Vector together with a selected index, and informs two sets of listeners.
 * insertItem reports through fireChanged, which calls the change listeners directly only on the
 * EventBus dispatch thread and otherwise posts a ChangeEvent to the default EventBus.
 * setSelectedIndex calls the index listeners on the caller's thread, and notifyListeners lets
 * other package code fire a change for a given model.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class VectorListModel implements IndexedList {
	private Vector items;
	private Vector changeListeners = new Vector();
	private Vector selectionListeners = new Vector();
	private int selectedIndex = 0;

	public VectorListModel() {
		this.items = new Vector();
	}

	/**
	 * Keeps the given Vector itself, so changes made through the caller's reference show up here
	 * without any listener being told.
	 */
	public VectorListModel(Vector items) {
		this.items = items;
	}

	public VectorListModel(Object[] items) {
		this.items = toVector(items);
	}

	/**
	 * A null array yields a one-element list holding an empty string, not an empty list.
	 */
	private static Vector toVector(Object[] items) {
		if (items == null) {
			items = new Object[]{""};
		}

		Vector out = new Vector(items.length);
		for (int i = 0; i < items.length; i++) {
			out.addElement(items[i]);
		}

		return out;
	}

	/**
	 * Indexes outside 0 to size - 1 return null instead of throwing.
	 */
	public final Object get(int index) {
		if (index >= this.items.size() || index < 0) {
			return null;
		}
		return this.items.elementAt(index);
	}

	public final int size() {
		return this.items.size();
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	/**
	 * An index equal to size appends; a larger index is ignored with no notification, and a
	 * negative one reaches insertElementAt, which throws. Listeners get change type 1 with the
	 * index.
	 */
	public final void insertItem(Object item, int index) {
		if (index <= this.items.size()) {
			this.items.insertElementAt(item, index);
			this.fireChanged(1, index);
		}
	}

	/**
	 * There is no range check, and index listeners are called even when the index is unchanged.
	 */
	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;
		int newIndex = this.selectedIndex;

		for (Enumeration listeners = this.selectionListeners.elements(); listeners.hasMoreElements(); ) {
			IndexListener listener = (IndexListener) listeners.nextElement();
			listener.onIndex(newIndex);
		}
	}

	public final void addListener(ListChangeListener listener) {
		this.changeListeners.addElement(listener);
	}

	public final void removeListener(ListChangeListener listener) {
		this.changeListeners.removeElement(listener);
	}

	private void fireChanged(int stateType, int childIndex) {
		// listeners are notified on the event thread only
		if (!EventBus.getDefault().isDispatchThread()) {
			EventBus.getDefault().post(new ChangeEvent(this, stateType, childIndex));
			return;
		}
		for (int i = 0; i < this.changeListeners.size(); i++) {
			((ListChangeListener) this.changeListeners.elementAt(i)).onListChanged(stateType, childIndex);
		}
	}

	public final void addIndexListener(IndexListener listener) {
		this.selectionListeners.addElement(listener);
	}

	public final void removeIndexListener(IndexListener listener) {
		this.selectionListeners.removeElement(listener);
	}

	/**
	 * Package-level entry to fireChanged, so the same thread rule applies.
	 */
	static void notifyListeners(VectorListModel model, int stateType, int childIndex) {
		model.fireChanged(stateType, childIndex);
	}
}
