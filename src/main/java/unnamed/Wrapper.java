package unnamed;

/**
 * Utility class that allows a {@link RegionListener} to be painted inside a {@link UiComponent}.
 * Contains (optional) support for clipping the subject to a {@link Screen}.
 *
 * Without a subject, it paints the background of the {@link UiComponent}.
 *
 */
final class Wrapper implements RegionListener {
    
    /**
     * Without a subject, handle always paints the skin background.
     */
    public Wrapper(UiComponent parent) {
        context = parent;
    }
    
    /**
     * Creates a new Wrapper using the specified {@link UiComponent} as the parent context for the paint methods.
     * @param parent
     * @param screen
     *  Screen whose size is used when clipping
     * @param subject
     */
    public Wrapper(UiComponent parent, Screen screen, RegionListener subject) {
        // Screen is read only when clipped is set, so it must be non-null then.
        context = parent;
        listener = subject;
        widget = screen;
    }
    
    /**
     * Controls whether the subject is painted over the full area of the screen,
     * ignoring the vertical translation.
     *
     * @param clip
     *  Default is false
     */
    public final void setClipped(boolean clip) {
        clipped = clip;
    }

    /**
     * Set a widget to paint before the subject
     */
    public final void setOverlay(Screen overlay) {
        cover = overlay;
    }
    
    
    public final void handle(Graphics2 g, Region bounds) {
        if (listener != null) {
            // The overlay paints first, so the subject draws on top of it.
            if (cover != null) {
                cover.paint(g);
            }
            
            Dimension dim = bounds.getSize();
            int dx = dim.getWidth();
            int dy = dim.getHeight();
            
            int offx = bounds.getX();
            int offy = bounds.getY();
            // Removes the vertical translation so the subject gets the whole screen at 0,0. The
            // horizontal translation stays, and the vertical one is restored afterwards.
            if (clipped) {
                // clip the subject to the screen
                int maxW = widget.getWidth();
                int maxH = widget.getHeight();

                int offset = g.getTranslateY();
                g.translate(0, -offset);

                listener.handle(g, new Region(0, 0, maxW, maxH));

                g.translate(0, offset);
            } else {
                listener.handle(g, new Region(offx, offy, dx, dy));
            }
        } else {
            // Fill in background, if necessary
            BoxStyle skin = context.getSkin();
            
            int x = bounds.getX();
            int y = bounds.getY();
            int w = bounds.getSize().getWidth();
            int h = bounds.getSize().getHeight();
            
            // Empty or negative bounds paint nothing.
            if ( w > 0 && h > 0 ) {
                ClickAction bg = skin.getImage();
                if ( bg == null ) {
                	// Fill in solid colored background
                    if ( context.getCompact() && context.getPressed() ) {
                    	g.setColor( skin.getPressedColor() );
                    	g.fillAlphaRect(x, y, w, h, skin.getAlpha());
                    } else {
                    	
                        g.setColor( skin.getColor() );
                        g.fillAlphaRect(x, y, w, h, skin.getAlpha());
                    }
                } else {
                	// Render background image
                    if ( context.getSkin().isStretched() ) {
                    	// single instance fill - scale the image to the area if needed
                    	if ( bg.getWidth() != w || bg.getHeight() != h ) {
                    		// The scaled image replaces the skin image, so later calls at the same
                    		// size skip scaling. A new size scales from the already scaled copy.
                    		skin.setImage( bg.scale( w, h ), true );
                    	}
                        g.drawImage( skin.getImage(), x, y );
                    } else {
                    	// tile the image
                        int dx = bg.getWidth();
                        int dy = bg.getHeight();
                        
                        for ( int i = 0; i < w; i += dx ) {
                            for ( int j = 0; j < h; j += dy ) {
                                g.drawImage( skin.getImage(), x + i, y + j );
                            }
                        }
                    }
                }
            }
        }
    }
    
    private RegionListener listener;
    
    private Screen cover;
    
    // Screen whose size bounds the subject when clipped
    private Screen widget;
    
    private UiComponent context;
    
    private boolean clipped;
}
