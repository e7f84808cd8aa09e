package unnamed;

/**
 * Base of the painters: sets up the style's font and colour for a component.
 */
public abstract class AbstractRenderer {
	/**
	 * Sets only the font and colour; subclasses paint on top after calling this.
	 */
	public void paint(Graphics2 g, UiComponent component) {
		BoxStyle style = component.getSkin();
		// Graphics2.setFont ignores a null font, so a style without one keeps the previous font.
		g.setFont(style.getFont());
		g.setColor(style.getForeground());
	}
}
