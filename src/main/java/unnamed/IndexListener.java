/*
 * Callback that receives a single int index, registered on an IndexedList through
 * addIndexListener.
 */
package unnamed;

public interface IndexListener {
	void onIndex(int index);
}
