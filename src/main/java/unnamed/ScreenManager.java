/*
 * Singleton full-screen canvas that owns the current Screen, sizing it to the canvas and laying it
 * out when shown, then painting it through a Graphics2 wrapper. Input callbacks don't touch the
 * screen directly but post runnables to EventBus, so screen code runs there rather than in the
 * canvas callback; layout and painting both hold the shared lock.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shows a Screen on a full-screen Canvas: paints it through Graphics2 and passes it the keys and
 * pointer events, on the event thread.
 */
public final class ScreenManager extends Canvas {
	/**
	 * Guards current and its layout between show and paint; being public, other code can
	 * synchronize on it as well.
	 */
	public static final Object lock = new Object();

	private static ScreenManager instance = null;

	private Screen current = null;

	private ScreenManager() {
		setFullScreenMode(true);
	}

	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public final Screen getCurrent() {
		return current;
	}

	public final void show(Screen screen) {
		synchronized (lock) {
			current = screen;
			screen.setX(0);
			screen.setY(0);
			screen.setWidth(getWidth());
			screen.setHeight(getHeight());
			screen.doLayout();
		}
		EventBus.getInstance().getDisplay().setCurrent(this);
		repaint();
	}

	public final void refresh() {
		repaint();
	}

	public final int getScreenWidth() {
		return getWidth();
	}

	protected final void paint(Graphics g) {
		synchronized (lock) {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (current != null) {
				current.attach(new Graphics2(g));
			}
		}
	}

	/**
	 * Shows the same screen again so it takes the new canvas size and is laid out anew.
	 */
	protected final void sizeChanged(int w, int h) {
		if (current != null) {
			show(current);
		}
	}

	protected final void keyPressed(final int keyCode) {
		EventBus.getInstance().post(new Runnable() {
			public void run() {
				// current is read when the runnable runs, not when the key arrived, so a screen
				// shown in between receives the key.
				current.onKeyPressed(keyCode);
			}
		});
	}

	protected final void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	protected final void pointerPressed(final int x, final int y) {
		EventBus.getInstance().post(new Runnable() {
			public void run() {
				current.onPointerPressed(x, y);
			}
		});
	}

	protected final void pointerDragged(final int x, final int y) {
		EventBus.getInstance().post(new Runnable() {
			public void run() {
				current.onPointerDragged(x, y);
			}
		});
	}

	protected final void pointerReleased(final int x, final int y) {
		EventBus.getInstance().post(new Runnable() {
			public void run() {
				current.onPointerReleased(x, y);
			}
		});
	}
}
