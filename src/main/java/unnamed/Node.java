/*
 * Chain link holding a fixed index and key, a replaceable value and the next node in the same
 * chain.
 */
package unnamed;

final class Node {
	public final Object key;
	public final int index;
	public Object value;
	public Node next;

	public Node(int index, Object key, Object value) {
		this.index = index;
		this.key = key;
		this.value = value;
	}
}
