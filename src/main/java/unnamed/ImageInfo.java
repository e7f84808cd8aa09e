package unnamed;

/**
 * Tracks an image index and whether it has been loaded
 */
final class ImageInfo {
    
    public ImageInfo(int index) {
        this.index = index;
    }
    
    /**
     * Prints, for example, image[3][false].
     */
    public final String toString() {
        return new StringBuffer()
                .append("image[").append(index)
                .append("][").append(loaded).append("]")
                .toString();
    }
    
    /**
     * The constructor always overwrites -1.
     */
    int index = -1;
    boolean loaded = false;
}
