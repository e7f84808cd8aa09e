/*
 * Converts text to and from the form encoding of its UTF-8 bytes: letters, digits and -_.* pass
 * through, a space becomes '+', and every other byte becomes '%' with two uppercase hex digits.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * URL encoding and decoding of UTF-8 text.
 */
public final class UrlCodec {
	private static final String HEX = "0123456789ABCDEF";

	public static String encode(String text) {
		StringBuffer out = new StringBuffer();
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xFF;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) != -1) {
				out.append((char) b);
			} else if (b == ' ') {
				out.append('+');
			} else {
				// b is masked to 0 to 255, so both shifts index HEX within range; e.g. 0xE9 gives
				// "%E9".
				out.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0xF));
			}
		}
		return out.toString();
	}

	public static String decode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// With fewer than two characters after it, a '%' is written as is; non-hex digits make
			// parseInt throw.
			if (c == '%' && i + 2 < text.length()) {
				out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				out.write(' ');
			} else {
				out.write(c);
			}
		}
		try {
			return new String(out.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(out.toByteArray());
		}
	}
}
