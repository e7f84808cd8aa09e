package unnamed;

/**
 * ARGB pixels of a width and height, drawn by Graphics2.drawPixels.
 */
final class RgbImage {
	private int[] pixels;
	private int width;
	private int height;

	/**
	 * The array is kept as passed, so later changes to it show in the image.
	 */
	RgbImage(int[] pixels, int width, int height) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	final int[] getPixels() {
		return pixels;
	}

	final int getWidth() {
		return width;
	}

	final int getHeight() {
		return height;
	}
}
