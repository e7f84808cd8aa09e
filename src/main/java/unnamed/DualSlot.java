/*
 * Abstract Attachable holding a pair of UiComponent references; replacing the pair invalidates any
 * Group in it, and copy lets a subclass produce another instance.
 */
package unnamed;

public abstract class DualSlot implements Attachable {
	private UiComponent first = null;
	private UiComponent second = null;

	public final void setPair(UiComponent first, UiComponent second) {
		this.first = first;
		this.second = second;
		
		// Only Group components are invalidated; other components and nulls are stored as given.
		if (first != null && first instanceof Group) {
			((Group) first).invalidate();
		}
		
		if (second != null && second instanceof Group) {
			((Group) second).invalidate();
		}
	}
	
	public void onActivate() {
	}
	
	public final UiComponent getSecond() {
		return second;
	}
	
	public final UiComponent getFirst() {
		return first;
	}
	
	public void clear() {
		first = null;
		second = null;
		
		// Once both references are dropped, a collection is requested so the released components
		// can be reclaimed.
		System.gc();
	}
	
	public abstract DualSlot copy();
}
