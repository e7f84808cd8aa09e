/*
 * Indexed collection with one selected position, observable through ListChangeListener and
 * IndexListener registrations.
 */
package unnamed;

public interface IndexedList {
	Object get(int index);

	int size();
	
	int getSelectedIndex();

	void setSelectedIndex(int index);
	
	void addListener(ListChangeListener listener);
	
	void removeListener(ListChangeListener listener);
	
	void addIndexListener(IndexListener listener);

	void removeIndexListener(IndexListener listener);
}
