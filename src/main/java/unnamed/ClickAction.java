/*
 * Wraps an lcdui Image. Instances come either from decoded bytes or as a blank mutable image.
 * scale and rotate each build a new instance from this one's pixels and leave this one unchanged.
 * getGraphics draws onto the image through a Graphics2, but lcdui throws IllegalStateException for
 * immutable images, such as those decoded from bytes.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image: decoded from bytes or created blank, scaled, rotated, read as pixels.
 */
public final class ClickAction {
	private Image image;

	private ClickAction(Image image) {
		this.image = image;
	}

	public static ClickAction createImage(byte[] data, int offset, int length) {
		return new ClickAction(Image.createImage(data, offset, length));
	}

	public static ClickAction create(int width, int height) {
		return new ClickAction(Image.createImage(width, height));
	}

	final Image getImage() {
		return image;
	}

	public final int getWidth() {
		return image.getWidth();
	}

	public final int getHeight() {
		return image.getHeight();
	}

	public final Graphics2 getGraphics() {
		return new Graphics2(image.getGraphics());
	}

	public final int[] getPixels() {
		// Pixels are returned row by row as ARGB, one int per pixel, with the scan length equal to
		// the width.
		int[] pixels = new int[getWidth() * getHeight()];
		image.getRGB(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
		return pixels;
	}

	/** Nearest-neighbour scaling to the given size. */
	public final ClickAction scale(int width, int height) {
		int[] src = getPixels();
		int[] dst = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Each target pixel samples the source at the proportional position, and integer
				// division rounds down; e.g. scaling 4 wide to 2 wide reads source columns 0 and
				// 2.
				dst[y * width + x] = src[(y * getHeight() / height) * getWidth() + x * getWidth() / width];
			}
		}
		return new ClickAction(Image.createRGBImage(dst, width, height, true));
	}

	/** Rotates clockwise by 90, 180 or 270 degrees. */
	public final ClickAction rotate(int degrees) {
		// Any other angle, including negative values or 360, leaves the image unrotated.
		int transform = degrees == 90 ? Sprite.TRANS_ROT90 : degrees == 180 ? Sprite.TRANS_ROT180
				: degrees == 270 ? Sprite.TRANS_ROT270 : Sprite.TRANS_NONE;
		return new ClickAction(Image.createImage(image, 0, 0, getWidth(), getHeight(), transform));
	}
}
