/*
 * Contract for an object that reports whether it is ready and can be attached to a Graphics2
 * target.
 */
package unnamed;

public interface Attachable {
	boolean isReady();
	
	void attach(Graphics2 graphics);
}
