/*
 * Draws one button of a strip laid out by a TabbedPane. After the BaseButton paint it darkens
 * buttons whose vertical flag is false, then adds thin border strips in the track brush colour,
 * plus a thicker cap band in the skin colour when vertical is true. Which sides get strips depends
 * on the pane's placement value and on whether the button's far edge lines up with the track or
 * thumb extents passed to the constructor.
 */
package unnamed;

/**
 * Paints border strips around a tab-like button according to the pane's placement. The pane's
 * getTabStripThickness value is used as the strip thickness.
 */
final class ScrollThumb extends BaseButton {
    private final TabbedPane scrollBar;
    private final boolean vertical;
    private final boolean highlighted;
    private final BoxStyle activeBrush;
    private final BoxStyle trackBrush;
    private final int offset;
    private final Dimension trackBounds;
    private final Dimension thumbBounds;
    private final int gap;

    ScrollThumb(ElementPainter brush, String title, TabbedPane scrollBar, boolean vertical, boolean highlighted, BoxStyle activeBrush, BoxStyle trackBrush, int offset, Dimension trackBounds, Dimension thumbBounds, int gap) {
        super(title);
        this.scrollBar = scrollBar;
        this.vertical = vertical;
        this.highlighted = highlighted;
        this.activeBrush = activeBrush;
        this.trackBrush = trackBrush;
        this.offset = offset;
        this.trackBounds = trackBounds;
        this.thumbBounds = thumbBounds;
        this.gap = gap;
    }

    public final void paint(Graphics2 g) {
        int borderSize = this.scrollBar.getTabStripThickness();
        // The cap is twice the strip thickness, or three times for a vertical, highlighted button;
        // a thickness of 2 gives 4 px or 6 px.
        int capLength = borderSize * 2;
        int scrollOrientation = this.scrollBar.getTabPlacement();
        // A highlighted vertical button only updates the skin's active colour; every other button
        // takes its skin colour from activeBrush.
        if (this.vertical && this.highlighted) {
            capLength = borderSize * 3;
            this.getSkin().setActiveColor(this.activeBrush.getActiveColor());
        } else {
            this.getSkin().setColor(this.activeBrush.getColor());
        }

        super.paint(g);
        int effectiveLength;
        // Black at alpha 47 over the base paint darkens non-vertical buttons.
        if (!this.vertical) {
            g.setColor(0);
            g.fillAlphaRect(this.getX(), this.getY(), this.getWidth(), this.getHeight(), (byte) 47);
        }

        g.setColor(this.getSkin().getColor());
        // Placements 0 and 2 strip the top or bottom edge and the left side; any other placement
        // strips the top edge and one side, the left for 1 and the right otherwise.
        if (scrollOrientation != 0 && scrollOrientation != 2) {
            if (this.vertical) {
                g.fillRect(this.getX(), this.getY() + borderSize, this.getWidth(), capLength);
            }

            g.setColor(this.trackBrush.getColor());
            g.fillRect(this.getX(), this.getY(), this.getWidth(), borderSize);
            // Adds a bottom strip only when the button ends exactly at the track height once gap
            // is removed; effectiveLength + gap - borderSize equals getY() + getHeight() -
            // borderSize. Example: y 40, height 20, gap 10, track height 50 gives 50, so with a
            // thickness of 2 the strip starts at y 58.
            if ((effectiveLength = this.getY() - this.gap + this.getHeight()) == this.trackBounds.getHeight()) {
                g.fillRect(this.getX(), effectiveLength + this.gap - borderSize, this.getWidth(), borderSize);
            }

            // A second bottom strip marks a button that ends exactly at the thumb height, drawn
            // only when the thumb is shorter than the track.
            if (this.thumbBounds.getHeight() < this.trackBounds.getHeight() && this.getY() + this.getHeight() == this.thumbBounds.getHeight()) {
                g.fillRect(this.getX(), this.getY() + this.getHeight() - borderSize, this.getWidth(), borderSize);
            }

            if (scrollOrientation == 1) {
                g.fillRect(this.getX(), this.getY(), borderSize, this.getHeight());
            } else {
                g.fillRect(this.getX() + this.getWidth() - borderSize, this.getY(), borderSize, this.getHeight());
            }
        } else {
            if (scrollOrientation == 0) {
                if (this.vertical) {
                    g.fillRect(this.getX(), this.getY() + borderSize, this.getWidth(), capLength);
                }

                g.setColor(this.trackBrush.getColor());
                g.fillRect(this.getX(), this.getY(), this.getWidth(), borderSize);
                g.fillRect(this.getX(), this.getY(), borderSize, this.getHeight());
            } else {
                if (this.vertical) {
                    g.fillRect(this.getX(), this.getY() + this.getHeight() - capLength, this.getWidth(), capLength);
                }

                g.setColor(this.trackBrush.getColor());
                g.fillRect(this.getX(), this.getY() + this.getHeight() - borderSize, this.getWidth(), borderSize);
                g.fillRect(this.getX(), this.getY(), borderSize, this.getHeight());
            }

            // The same test along x with offset: a right strip is drawn when x - offset + width
            // equals the track width.
            if ((effectiveLength = this.getX() - this.offset + this.getWidth()) == this.trackBounds.getWidth()) {
                g.fillRect(effectiveLength + this.offset - borderSize, this.getY(), borderSize, this.getHeight());
            }

            if (this.thumbBounds.getWidth() < this.trackBounds.getWidth() && this.getX() + this.getWidth() == this.thumbBounds.getWidth()) {
                g.fillRect(this.getX() + this.getWidth() - borderSize, this.getY(), borderSize, this.getHeight());
            }

        }
    }
}
