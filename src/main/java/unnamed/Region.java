/*
 * Holds a position and size for painting callbacks, plus a static overlap test for rectangles.
 */
package unnamed;

/**
 * A rectangle: a position and a size.
 */
public final class Region {
	private int x;
	private int y;
	private Dimension size;

	public Region(int x, int y, Dimension size) {
		this.x = x;
		this.y = y;
		this.size = size;
	}

	public Region(int x, int y, int width, int height) {
		this(x, y, new Dimension(width, height));
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final Dimension getSize() {
		return size;
	}

	/**
	 * Far edges are exclusive: with x1=0, w1=10 and x2=10, the test 10 < 10 fails, so rectangles
	 * that only touch don't overlap.
	 */
	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}
}
