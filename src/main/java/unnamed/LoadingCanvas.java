/*
 * Full-screen canvas that fills the screen black and centres a white "loading, please wait"
 * message in the small system font.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LoadingCanvas extends Canvas {
	public LoadingCanvas() {
		setFullScreenMode(true);
	}

	protected final void paint(Graphics graphics) {
		
		Font oldFont = graphics.getFont();
		Font newFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		graphics.setFont(newFont);
		
		int height = newFont.getHeight();
		int width = newFont.stringWidth("加载中，请稍候");
		// The text is centred by halving the gap between canvas and text size; e.g. a
		// 240-pixel-wide screen and 84-pixel text give left = 78.
		int left = (getWidth() - width) / 2;
		int top = (getHeight() - height) / 2;
		
		graphics.setColor(0x000000);
		
		graphics.fillRect(0, 0, getWidth(), getHeight());
		
		int old = graphics.getColor();
		
		graphics.setColor(0xFFFFFF);
		
		graphics.drawString("加载中，请稍候", left, top, Graphics.LEFT | Graphics.TOP);
		
		// Colour and font are restored so later drawing on the same Graphics keeps its earlier
		// settings.
		graphics.setColor(old);
		
		graphics.setFont(oldFont);
	}
}
