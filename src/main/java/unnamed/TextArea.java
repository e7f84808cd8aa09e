/*
 * Holds a string, never null, and wraps it into rows by cutting it every columns characters
 * without regard to words; the renderer reads the rows through getLineCount and getLine to paint
 * and measure it.
 */
package unnamed;

import java.util.Vector;

/**
 * Text shown in rows of at most a number of columns.
 */
public class TextArea extends UiComponent {
	private String text;
	private int columns;
	private int minRows;
	private int flags = 0;

	public TextArea(String text, int columns, int minRows) {
		this.text = text == null ? "" : text;
		this.columns = columns;
		this.minRows = minRows;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	public final int getColumns() {
		return columns;
	}

	public final int getMinRows() {
		return minRows;
	}

	/** TextField constraint flags; 65536 masks the text. */
	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final int getPadding() {
		return 2;
	}

	/**
	 * Rebuilt on each call. With 5 columns, "abcdefghijkl" gives "abcde", "fghij", "kl"; columns
	 * of 0 or less keep one row, and any text yields at least one row.
	 */
	private Vector rows() {
		Vector rows = new Vector();
		String rest = text;
		while (rest.length() > columns && columns > 0) {
			rows.addElement(rest.substring(0, columns));
			rest = rest.substring(columns);
		}
		rows.addElement(rest);
		return rows;
	}

	public final int getLineCount() {
		return rows().size();
	}

	/** The text of row i. */
	public final String getLine(int row) {
		// A row outside the count makes elementAt throw.
		return (String) rows().elementAt(row);
	}

	public void paint(Graphics2 g) {
		Engine.getInstance().getRenderer().paintTextLines(g, this);
	}

	protected Dimension calculatePreferredSize() {
		return Engine.getInstance().getRenderer().measureTextLines(this);
	}
}
