/*
 * Paints a component's background and outline in one of several schemes chosen by a private type
 * code: nested rectangles, rounded offset shapes, sunken/raised edges, framed/beveled four-color
 * edges, and nine-tile images. Static factories set the type and either fixed colors or the tinted
 * flag, which makes paintFrame start from the graphics' current color or the component's skin
 * instead of stored colors. paint fills the interior for offset and tile schemes, and paintFrame
 * draws the outline; both put the graphics color back on exit. getResolved maps each scheme to a
 * counterpart unless a previous border was set, and getEffective returns the next border when one
 * was set.
 */
package unnamed;

/**
 * Provides styling around a {@link UiComponent}.
 *
 * Uses a static scheme constant for identification.
 *
 */
public final class Border {
    
	/**
	 * Lazily creates one shared Border with default fields; its type is 0, which matches no case,
	 * so paint and paintFrame draw nothing with it.
	 */
	public static Border getInstance() {
		if ( instance == null ) {
			instance = new Border();
		}
		return instance;
	}

    /**
     * Builds a border from nine tiles.
     *
     * @return Border with a tiled scheme
     */
    public static Border fromTiles(ClickAction top, ClickAction bot, ClickAction left, ClickAction right, ClickAction topleft, ClickAction topright, ClickAction botleft, ClickAction botright, ClickAction center) {
        // paint reads the array by index (0-3 edges, 4-7 corners, 8 center) and measures the
        // corner and edge tiles without null checks, so only center may be null.
        Border b = new Border();
        b.type = Border.TILE;
        b.tiles = new ClickAction[9];
        b.tiles[0] = top;
        b.tiles[1] = bot;
        b.tiles[2] = left;
        b.tiles[3] = right;
        b.tiles[4] = topleft;
        b.tiles[5] = topright;
        b.tiles[6] = botleft;
        b.tiles[7] = botright;
        b.tiles[8] = center;
        
        return b;
    }
    
    /**
     * Builds a tiled border from one edge tile and one corner tile, rotated for each side.
     *
     * @param edge
     *  The tile to fill the edges
     * @param corner
     *  The tile to fill the corner spaces
     * @param center
     *  The middle tile
     * @return Border with a tiled scheme
     */
    public static Border fromEdgeTiles(ClickAction edge, ClickAction corner, ClickAction center) {
    	Border b = new Border();
    	b.type = Border.TILE;
        b.tiles = new ClickAction[9];
        // The edge is used as the top edge and the corner as the top-left, with rotations of 180,
        // 270 and 90 producing the other sides; edge and corner must be non-null since rotate is
        // called on them.
        b.tiles[0] = edge;
        b.tiles[1] = edge.rotate(180);
        b.tiles[2] = edge.rotate(270);
        b.tiles[3] = edge.rotate(90);
        b.tiles[4] = corner;
        b.tiles[5] = corner.rotate(90);
        b.tiles[6] = corner.rotate(270);
        b.tiles[7] = corner.rotate(180);
        b.tiles[8] = center;
        return b;
    }
    
    /**
     * Builds a frame-based (picture frame) border.
     *
     * @param thickness
     *  In pixels, the width of the frame
     */
    public static Border ofNested(int thickness) {
        // Tinted, so paintFrame keeps whatever color the graphics already has; thickness is the
        // number of concentric one-pixel rectangles drawn.
        Border b = new Border();
        b.type = Border.NESTED;
        b.tinted = true;
        b.thickness = thickness;
        return b;
    }
    
    public static Border ofNestedColor(int thickness, int abgr) {
    	Border b = new Border();
        b.type = Border.NESTED;
        b.tinted = false;
        b.thickness = thickness;
        b.color = abgr;
        return b;
    }
    
    /**
     * In paint the fill comes from the component's skin either way; tinted only affects
     * paintFrame, where it keeps the current graphics color for the rounded outline.
     */
    public static Border ofOffset(int arcWidth, int arcHeight) {
        Border b = new Border();
        b.type = Border.OFFSET;
        b.tinted = true;
        b.arcHeight = arcHeight;
        b.arcWidth = arcWidth;
        return b;
    }
    
    public static Border ofOffsetColor(int arcWidth, int arcHeight, int c) {
    	Border b = new Border();
        b.type = Border.OFFSET;
        b.tinted = false;
        b.color = c;
        b.arcHeight = arcHeight;
        b.arcWidth = arcWidth;
        return b;
    }
    
    public static Border ofTinted() {
    	Border b = new Border();
        b.type = Border.TINT;
        b.tinted = true;
        return b;
    }
    
    /**
     * Shares the TINT type; innerColor colors the main rectangle and outerColor the highlight
     * lines, the reverse argument order of ofRaisedColor, which stores the same fields.
     */
    public static Border ofSunken(int outerColor, int innerColor) {
    	Border b = new Border();
        b.type = Border.TINT;
        b.tinted = false;
        b.color = innerColor;
        b.color2 = outerColor;
        return b;
    }
    
    public static Border ofRaised() {
    	Border b = new Border();
        b.type = Border.RAISED;
        b.tinted = true;
        return b;
    }
    
    public static Border ofRaisedColor(int outerColor, int innerColor) {
    	Border b = new Border();
        b.type = Border.RAISED;
        b.tinted = false;
        b.color = outerColor;
        b.color2 = innerColor;
        return b;
    }
    
    /**
     * Offset borders, offset frames and tiled borders with a center tile
     */
    public final boolean isImageBased() {
    	// Short-circuit order matters: only TILE borders have a tiles array, so it is read only
    	// after the type test.
    	return type == Border.OFFSET ||
                type == Border.OFFSET_FRAME ||
                (type == Border.TILE && tiles[8] != null);
    }
    
    public static Border ofBeveled() {
    	Border b = new Border();
        b.type = Border.BEVELED;
        b.tinted = true;
        return b;
    }
    
    /**
     * paintFrame uses these as color4, color3, color2, then color for the outer top-left, inner
     * top-left, outer bottom-right and inner bottom-right lines respectively.
     */
    public static Border ofBeveledColor(int light, int dark, int outerLight, int outerDark) {
    	Border b = new Border();
        b.type = Border.BEVELED;
        b.tinted = false;
        b.color = light;
        b.color2 = dark;
        b.color3 = outerLight;
        b.color4 = outerDark;
        return b;
    }
    
    public static Border ofFramed() {
    	Border b = new Border();
        b.type = Border.FRAMED;
        b.tinted = true;
        return b;
    }
    
    public static Border ofFramedColor(int light, int dark, int outerLight, int outerDark) {
    	Border b = new Border();
        b.type = Border.FRAMED;
        b.tinted = false;
        b.color = light;
        b.color2 = dark;
        b.color3 = outerLight;
        b.color4 = outerDark;
        return b;
    }
    
    /**
     * When set, getResolved returns this border instead of building a counterpart.
     */
    public final void setPrevious(Border b) {
        previous = b;
    }
    
    public final void setNext(Border b) {
        next = b;
    }

    /**
     * Used for rendering
     * @return The border to use when rendering
     */
    public final Border getEffective() {
        // Falls back to this border when no next border was set.
        return next != null ? next : this;
    }

    /**
     * Returns the previous border if set, otherwise a color-based counterpart of this border.
     */
    public final Border getResolved() {
    	// Without a previous border, each call allocates a new Border; TILE and unknown types
    	// return this one unchanged.
    	if ( previous != null ) {
    		return previous;
    	}
    	switch ( type ) {
    	case Border.NESTED:
    		// The counterpart is one pixel thicker and always fixed-color, since ofNestedColor
    		// clears tinted; a tinted nested border of thickness 2 becomes a fixed-color one of
    		// thickness 3 using the stored color field.
    		return Border.ofNestedColor(thickness + 1, color);
    	case Border.OFFSET:
    		// Offset and offset-frame swap with each other; tinted is copied back because
    		// ofOffsetColor clears it.
    		Border tmp = Border.ofOffsetColor(arcWidth, arcHeight, color);
    		tmp.tinted = tinted;
    		tmp.type = Border.OFFSET_FRAME;
    		return tmp;
    	case Border.OFFSET_FRAME:
    		tmp = Border.ofOffsetColor(arcWidth, arcHeight, color);
    		tmp.tinted = tinted;
    		return tmp;
    	case Border.TINT:
    		// Field values are carried over unchanged and TINT and RAISED share one drawing path,
    		// so fixed-color counterparts look the same and only tinted ones differ (darken versus
    		// lighten).
    		tmp = Border.ofRaisedColor(color, color2);
    		tmp.tinted = tinted;
    		return tmp;
    	case Border.RAISED:
    		tmp = Border.ofSunken(color, color2);
    		tmp.tinted = tinted;
    		return tmp;
    	case Border.FRAMED:
    		// Passing the same four fields into the other factory swaps which color goes where,
    		// e.g. the framed outer top-left color becomes the beveled inner bottom-right color.
    		tmp = Border.ofBeveledColor(color, color2, color3, color4);
    		tmp.tinted = tinted;
    		return tmp;
    	case Border.BEVELED:
    		tmp = Border.ofFramedColor(color, color2, color3, color4);
    		tmp.tinted = tinted;
    		return tmp;
    	}
    	return this;
    }
    
    // Painting
    
    public final void paint(Graphics2 g, UiComponent c) {
        // Saved so the color can be put back at the end whichever branch runs.
        int oldColor = g.getColor();
        int x = c.getX();
        int y = c.getY();
        int w = c.getWidth();
        int h = c.getHeight();
        
    	switch ( type ) {
        // Falls through into OFFSET after insetting; a 100x40 component at (10,10) becomes 98x38
        // at (11,11), then 97x37 after the OFFSET step.
        case Border.OFFSET_FRAME:
            // inset the bounds by one pixel
            x++;
            y++;
            w -= 2;
            h -= 2;
        case Border.OFFSET:
            // One pixel less, so the shape's right and bottom edges stay inside the component.
            w--;
            h--;
            
            BoxStyle skin = c.getSkin();
            // With a skin image, the rounded shape is drawn on a scratch tile and used as a mask
            // over the image scaled to the same size.
            if ( skin.getImage() != null ) {
	            // mask the scaled background image with the rounded shape
	            ClickAction tile = ClickAction.create(w, h);
	            Graphics2 tileG = tile.getGraphics();
	            tileG.setColor( 0 );
	            tileG.fillRoundRect( 0, 0, w, h, arcWidth, arcHeight );
	            
		        int[] colors = tile.getPixels();
		        
	            // With non-zero arcs the top-left pixel lies outside the rounded shape, so its
	            // value serves as the key for the cut-away area.
	            int key = colors[0];
	            
	            // Both arrays cover w by h pixels, so index i refers to the same pixel in the mask
	            // and in the image.
	            int[] img = skin.getImage().scale(w, h).getPixels();
	            
	            // subtract the keying color from the image
	            for ( int i = 0; i < colors.length; i++ ) {
	            	if ( colors[i] == key ) {
	            		img[i] = 0;
	            	}
	            }
	            
	            g.drawPixels( new RgbImage(img, w, h), x, y );
            } else {
            	int c2 = g.getColor();
                // Same color choice as pickColor: the pressed color for compact components,
                // otherwise the normal color.
                if ( c.getCompact() ) {
                	g.setColor( skin.getPressedColor() );
                } else {
                	g.setColor( skin.getColor() );
                }
                // An alpha of -1 draws the shape directly; 0 draws nothing; any other value goes
                // through a scratch tile to apply translucency.
                if ( skin.getAlpha() == -1 ) {
                	g.fillRoundRect( x, y, w, h, arcWidth, arcHeight );
            	} else if ( skin.getAlpha() != 0 ) {
	                ClickAction tile = ClickAction.create( w, h );
	                int[] img;
	                // For a white shape the tile is first cleared to 0, which keeps the corner key
	                // pixel distinct from the shape's color.
	                if ( g.getColor() != 0xffffff ) {
		                Graphics2 tileG = tile.getGraphics();
		                tileG.setColor( g.getColor() );
		                tileG.fillRoundRect( 0, 0, w, h, arcWidth, arcHeight );
		                
		                img = tile.getPixels();
	                }
	                else {
	                    Graphics2 tileG = tile.getGraphics();
		                tileG.setColor( 0 );
		                tileG.fillRect(0, 0, w, h);
		                tileG.setColor( g.getColor() );
		                tileG.fillRoundRect( 0, 0, w, h, arcWidth, arcHeight );
		            
		                img = tile.getPixels();
	                }
	                int keyColor = img[0];
	            		            
		            // Set the translucency of the pixels. The value of the image now depends on the
	            	// original pixels and the alpha value for the border.
		            int alpha = ( skin.getAlpha() & 0xFF ) << 24;
		            alpha &= 0xff000000;
		            for ( int i = 0; i < w*h; i++ ) {
		            	// Key pixels become fully transparent, pixels with any alpha keep their
		            	// RGB under the skin alpha, and pixels already at alpha 0 stay as they
		            	// are.
		            	if ( keyColor == img[i] ) {
		            		img[i] = 0;
		            	} else if ( ( img[i] & 0xff000000 ) != 0 ) {
		            		img[i] = (img[i] & 0xffffff) | alpha;
		            	}
		            }
		            
		            g.drawPixels( new RgbImage(img, w, h), x, y );
	            }
            	g.setColor( c2 );
            }
            
            break;
        case Border.TILE:
            // The clip is saved because the body and each edge narrow it with clipRect; it is
            // reset before each part and at the end.
            int clipx = g.getClipX();
            int clipy = g.getClipY();
            int clipw = g.getClipWidth();
            int cliph = g.getClipHeight();
            ClickAction topleft = tiles[4];
            ClickAction topright = tiles[5];
            ClickAction botleft = tiles[6];
            ClickAction center = tiles[8];
            
            // paint the body area first
            int bodyx = x + topleft.getWidth();
            int bodyy = y + topleft.getHeight();
            int bodyh = h - (topleft.getHeight() + botleft.getHeight() );
            int bodyw = w - (topleft.getWidth() + topright.getWidth() );
            g.clipRect(bodyx, bodyy, bodyw, bodyh);
            // without a center tile the body is left unpainted
            if ( center != null ) {
                int tilex = center.getWidth();
                int tiley = center.getHeight();
                // Center tiles step by their own size from the body origin; the last row and
                // column can overrun and are cut by the body clip.
                for ( int i = bodyx; i < bodyx + bodyw; i += tilex ) {
                    for ( int j = bodyy; j < bodyy + bodyh; j += tiley ) {
                        g.drawImage( center, i, j );
                    }
                }
            }
            
            ClickAction top = tiles[0];
            ClickAction bot = tiles[1];
            ClickAction left = tiles[2];
            ClickAction right = tiles[3];
            ClickAction botright = tiles[7];
            
            // paint corners
            g.setClip(clipx, clipy, clipw, cliph);
            x = c.getX();
            y = c.getY();
            w = c.getWidth();
            h = c.getHeight();
            // Corners are drawn at the four component corners under the full saved clip.
            g.drawImage(topleft, x, y);
            g.drawImage(botleft, x, y + h - botleft.getHeight() );
            g.drawImage(topright, x + w - topright.getWidth(), y);
            g.drawImage(botright, x + w - botright.getWidth(), y + h - botright.getHeight() );
        
            // paint horizontal edges
            g.setClip(clipx, clipy, clipw, cliph);
            tileHorizontal(g, topleft, topright, top, x, y, w);
            g.setClip(clipx, clipy, clipw, cliph);
            // The bottom edge sits on the component's last rows, offset by the bottom tile's
            // height.
            tileHorizontal(g, botleft, botright, bot, x, y + h - bot.getHeight(), w);
            
            // paint vertical edges
            g.setClip(clipx, clipy, clipw, cliph);
            tileVertical(g, topleft, botleft, left, x, y, h);
            g.setClip(clipx, clipy, clipw, cliph);
            // The right edge sits on the component's last columns, offset by the right tile's
            // width.
            tileVertical(g, topright, botright, right, x + w - right.getWidth(), y, h);
            
            g.setClip(clipx, clipy, clipw, cliph);
            break;
        default:
        	break;
        }
        
        
        g.setColor( oldColor );
    }
    
    public final void paintFrame(Graphics2 g, UiComponent c) {
        int oldColor = g.getColor();
        int x = c.getX();
        int y = c.getY();
        int w = c.getWidth();
        int h = c.getHeight();
        
        // Fixed-color borders set their color up front; tinted ones start from the current
        // graphics color, except FRAMED and BEVELED, which take it from the skin.
        if ( !tinted ) {
            g.setColor( color );
        }
    	switch ( type ) {
        case Border.NESTED:
            w--;
            h--;
            // Each rectangle is one pixel further in and two pixels smaller; a 20x10 component
            // with thickness 2 draws rect(x,y,19,9) then rect(x+1,y+1,17,7). Thickness 0 draws
            // nothing.
            for ( int i = 0; i < thickness; i++ ) {
                g.drawRect(x + i, y + i, w, h);
                w -= 2;
                h -= 2;
            }
            break;
        case Border.OFFSET_FRAME:
            // inset the bounds by one pixel
            x++;
            y++;
            w -= 2;
            h -= 2;
        case Border.OFFSET:
            w--;
            h--;
            
            g.drawRoundRect(x, y, w, h, arcWidth, arcHeight);
            
            break;
        case Border.TINT:
        case Border.RAISED:
        	// The main rectangle leaves the last row and column free for the bottom-right lines;
        	// then tinted TINT darkens by 40, tinted RAISED lightens by 40, and fixed borders
        	// switch to color2.
        	g.drawRect(x, y, w - 2, h - 2);
            
            if ( tinted ) {
            	if ( type == Border.TINT ) {
            		g.darken( 40 );
            	} else {
            		g.lighten( 40 );
            	}
            } else {
        		g.setColor( color2 );
            }
            // Inner left and top lines sit one pixel inside the rectangle.
            g.drawLine(x + 1, y + h - 3, x + 1, y + 1);
            g.drawLine(x + 1, y + 1, x + w - 3, y + 1);
            
            // Bottom and right lines run along the component's last row and column.
            g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
            g.drawLine(x + w - 1, y + h - 1, x + w - 1, y);
            break;
        case Border.FRAMED:
            // Tinted framed borders start from the skin color darkened by 50 and are lightened in
            // steps for later line pairs, so the top-left lines are drawn darker than the
            // bottom-right ones.
            if ( tinted ) {
                g.setColor( pickColor(c) );
            	g.darken( 50 );
            } else {
	            g.setColor( color );
	        }
            g.drawLine(x, y, x, y + h - 2);
            g.drawLine(x + 1, y, x + w - 2, y);

            if ( tinted ) {
            	g.lighten( 25 );
            } else {
                g.setColor( color2 );
            }
            g.drawLine(x + 1, y + 1, x + 1, y + h - 3);
            g.drawLine(x + 2, y + 1, x + w - 3, y + 1);
            

            if ( tinted ) {
            	g.lighten( 50 );
            } else {
                g.setColor( color3 );
            }
            g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
            g.drawLine(x + w - 1, y, x + w - 1, y + h - 2);
            
            if ( tinted ) {
            	g.lighten( 25 );
            } else {
                g.setColor( color4 );
            }
            g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
            g.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 3);
            break;
        case Border.BEVELED:
            // The mirror of FRAMED: tinted starts lightened by 50 and darkens in steps, so the
            // top-left lines come out lighter.
            if ( tinted ) {
                g.setColor( pickColor(c) );
            	g.lighten( 50 );
            } else {
	            g.setColor( color4 );
	        }
            g.drawLine(x, y, x, y + h - 1);
            g.drawLine(x + 1, y, x + w - 1, y);

            if ( tinted ) {
            	g.darken( 25 );
            } else {
                g.setColor( color3 );
            }
            g.drawLine(x + 1, y + 1, x + 1, y + h - 2);
            g.drawLine(x + 2, y + 1, x + w - 2, y + 1);
            

            if ( tinted ) {
            	g.darken( 50 );
            } else {
                g.setColor( color2 );
            }
            g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
            g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
            
            if ( tinted ) {
            	g.darken( 25 );
            } else {
                g.setColor( color );
            }
            g.drawLine(x + 2, y + h - 2, x + w - 2, y + h - 2);
            g.drawLine(x + w - 2, y + 2, x + w - 2, y + h - 3);
            break;
        default:
        	break;
        }
        
        g.setColor( oldColor );
    }
    
    /**
     * Pressed color for compact components, otherwise the normal skin color.
     */
    private static int pickColor(UiComponent c) {
    	if ( c.getCompact() ) {
    		return c.getSkin().getPressedColor();
    	}
    	return c.getSkin().getColor();
    }
    
    /**
     * Used by {@link #paint(Graphics2, UiComponent)} to draw a horizontal edge
     *
     * @param g
     * @param topleft
     * @param topright
     * @param tile
     * @param x
     * @param y
     * @param w
     */
    private static void tileHorizontal( Graphics2 g, 
                                        ClickAction topleft, 
                                        ClickAction topright, 
                                        ClickAction tile, 
                                        int x, 
                                        int y, 
                                        int w ) {
        // The loop runs to x + topleft width + w - topright width, past the right corner, so the
        // clip, whose width is w minus both corner widths, keeps tiles between the corners; w=100
        // with 8-pixel corners clips to 84 pixels from x+8. A non-positive span draws nothing.
        int ewidth = w - topright.getWidth();
        if ( ewidth > 0 ) {
            int xx = x + topleft.getWidth();
            int max = xx + ewidth;
            g.clipRect(xx, y, ewidth - topleft.getWidth(), tile.getHeight());
            int step = tile.getWidth();
            while ( xx < max ) {
                g.drawImage( tile, xx, y );
                xx += step;
            }
        }
    }
    
    /**
     * Used by {@link #paint(Graphics2, UiComponent)} to draw a vertical edge
     *
     * @param g
     * @param topleft
     * @param botleft
     * @param tile
     * @param x
     * @param y
     * @param h
     */
    private static void tileVertical(  Graphics2 g, 
                                        ClickAction topleft, 
                                        ClickAction botleft, 
                                        ClickAction tile, 
                                        int x, 
                                        int y, 
                                        int h ) {
        
        // Vertical twin of tileHorizontal: the clip height is h minus both corner heights,
        // starting below the top corner.
        int eheight = h - botleft.getHeight();
        if ( eheight > 0 ) {
            int yy = y + topleft.getHeight();
            int max = yy + eheight;
            g.clipRect(x, yy, tile.getWidth(), eheight - topleft.getHeight());
            int step = tile.getHeight();
            while ( yy < max ) {
                g.drawImage( tile, x, yy );
                yy += step;
            }
        }
    }
    
    /**
     * The same instance is returned to every caller, so setPrevious or setNext on it affects all
     * users.
     */
    public static Border getDefault() {
        return defaultBorder;
    }
    
    /**
     * Type codes read by paint, paintFrame, getResolved and isImageBased; each must stay distinct.
     */
    private static final int TINT = 0x4;
    
    private static final int OFFSET = 0x2;
    
    /**
     * A variant of {@link #OFFSET} inset by one pixel
     */
    private static final int OFFSET_FRAME = 0x3;
    
    /**
     * Displays a frame (rectangle) that is a certain number of pixels thick.
     */
    private static final int NESTED = 0x1;
    
    /**
     * Composite border of edge, corner and center tiles.
     */
    private static final int TILE = 0x8;
    
    private static final int RAISED = 0x5;
    
    private static final int FRAMED = 0x6;
    
    private static final int BEVELED = 0x7;
    
    /**
     * Stored as color 0x020202 for the main rectangle and color2 0xbbbbbb for the highlight lines.
     */
    private static Border defaultBorder = Border.ofRaisedColor( 0x020202, 0xbbbbbb );
    
    // The scheme used by the border
    private int type;
    
    /**
     * The border tiles.
     * 0-3 - edges (top, bottom, left, right)
     * 4-7 - corners (top left, top right, bottom left, bottom right)
     * 8 - center
     */
    private ClickAction[] tiles;
    
    /**
     * Used to specify if the solid color should be derived
     * from the background (uses {@link UiComponent#getSkin()}) or defined by another means (makes {@link #color} required).
     */
    private boolean tinted;
    
    /**
     * Meaning depends on type: the line color for nested and offset schemes, the first drawn color
     * for TINT/RAISED, and one of four line colors for FRAMED/BEVELED.
     */
    private int color;
    
    private int color2;
    
    private int color3;
    
    private int color4;
    
    /**
     * Read only for NESTED borders.
     */
    private int thickness;
    
    /**
     * Arc sizes read only by the offset schemes.
     */
    private int arcWidth;
    
    private int arcHeight;
    
    /**
     * Returned by getResolved when set.
     */
    private Border previous;
    
    /**
     * Returned by getEffective when set.
     */
    private Border next;
    
    private static Border instance;
}
