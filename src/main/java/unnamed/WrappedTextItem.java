package unnamed;

import java.util.Vector;

import cn.evrilio.pirates.Pirates;

/**
 * A log of lines wrapped to the component's width, with a status text and overlays.
 */
public abstract class WrappedTextItem extends UiComponent {
	protected FontMetrics metrics = FontMetrics.getDefault();
	/** Space between lines. */
	protected int gap = 2;
	protected ScreenManager screenManager = ScreenManager.getInstance();
	/** The status shown at the top right. */
	protected String text = null;
	/** The open dialog's header. */
	protected String dialogTitle = null;
	/** The open dialog's top; -1 while unset. */
	protected int dialogTop = -1;

	/** Wraps one line into chains of segments no wider than the component. */
	protected final Vector wrapText(String line, FontMetrics font, int rgb) {
		Vector lines = new Vector();
		// Before layout the width is 0, and every character would then get a line of its own, so
		// the screen's width is used instead.
		int width = getWidth() > 0 ? getWidth() : screenManager.getScreenWidth();
		Vector segments = TokenParser.parse(line, rgb);
		EffectChain chain = new EffectChain();
		int used = 0;
		for (int i = 0; i < segments.size(); i++) {
			Segment segment = (Segment) segments.elementAt(i);
			if (segment instanceof ColorStyle) {
				// A colour style counts as 16 pixels wide. The non-empty check keeps a width that
				// is too narrow from adding empty lines.
				if (used + 16 > width && !chain.isEmpty()) {
					lines.addElement(chain);
					chain = new EffectChain();
					used = 0;
				}
				chain.add(segment);
				used += 16;
				continue;
			}
			String rest = segment.toString();
			while (rest.length() > 0) {
				// At least one character is always taken, so a character wider than the whole
				// width still moves on and the loop ends.
				int n = 1;
				// Grows the prefix while one more character still fits; e.g. width 100 and used 40
				// keep the longest prefix of at most 60 pixels.
				while (n < rest.length() && used + font.substringWidth(rest, 0, n + 1) <= width) {
					n++;
				}
				// Even one character overflows: close this line and retry the same rest on a new
				// one. On an empty line the character goes in anyway.
				if (used + font.substringWidth(rest, 0, n) > width && !chain.isEmpty()) {
					lines.addElement(chain);
					chain = new EffectChain();
					used = 0;
					continue;
				}
				chain.add(new Segment(rest.substring(0, n), rgb));
				used += font.substringWidth(rest, 0, n);
				rest = rest.substring(n);
			}
		}
		// The last chain is always added, even when empty, so an empty line still gives one row.
		lines.addElement(chain);
		return lines;
	}

	/** How many lines fit in the height. */
	protected final int visibleLineCount(FontMetrics font) {
		// Never below 1; e.g. height 50, font height 14 and gap 2 give 3 lines.
		return Math.max(1, getHeight() / (font.getHeight() + gap));
	}

	/** True when there are more lines than fit. */
	protected final boolean exceedsHeight(Vector lines) {
		return lines.size() > visibleLineCount(metrics);
	}

	/** An overlay was closed: the main view goes back to its own soft keys. */
	protected final void clearItems() {
		MainMenu view = Pirates.getInstance().getGameView();
		if (view != null) {
			view.setMenuVisible(false);
			view.setDialogActive(false);
			view.rebuildButtons();
		}
	}

	public void onStop() {
	}

	public void onFinish() {
	}

	public final void onMessage(String message) {
		this.text = message;
		invalidate();
	}

	public final void onStatus(Updatable updatable) {
		updatable.update();
		invalidate();
	}

	/** Cancels the open overlay. */
	final void cancel() {
		onStop();
	}

	/** Confirms the highlighted entry of the open overlay. */
	final void confirm() {
		onFinish();
	}

	/** Forgets the dialog's position, so the next one is centred. */
	final void clear() {
		dialogTop = -1;
	}
}
