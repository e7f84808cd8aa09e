package unnamed;

/**
 * One parsed server line: the tag in text and the body in key.
 */
final class Line {
	final String text;
	final String key;

	Line(String text, String key) {
		this.text = text;
		this.key = key;
	}
}
