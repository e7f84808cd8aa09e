package unnamed;

/**
 * Paints into a region.
 */
public interface RegionListener {
	/**
	 * bounds holds the component's x, y, width and height as it is painted.
	 */
	void handle(Graphics2 g, Region bounds);
}
