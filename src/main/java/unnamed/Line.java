package unnamed;

/**
 * One parsed server line: its tag and its body.
 */
final class Line {
	final String tag;
	/**
	 * Both fields are fixed once the line is parsed.
	 */
	final String body;

	Line(String tag, String body) {
		this.tag = tag;
		this.body = body;
	}
}
