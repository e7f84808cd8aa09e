/*
 * Computes the MD5 hash of a string's bytes, using UTF-8 and falling back to the platform's
 * default encoding when UTF-8 is unavailable. The message is padded to whole 64-byte blocks, and
 * each block is mixed into four running words through 64 steps. The final words are written out
 * byte by byte, low byte first, as 32 lowercase hex digits.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * MD5 of a string's UTF-8 bytes, as 32 lowercase hex digits.
 */
public final class Digest {
	private static final int[] SHIFT = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };

	private static final int[] SINE = new int[64];

	static {
		for (int i = 0; i < 64; i++) {
			// The 64 round constants are the integer part of |sin(i+1)| times 2^32; the cast
			// through long keeps values above Integer.MAX_VALUE as their low 32 bits.
			SINE[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
		}
	}

	public static String digest(String text) {
		byte[] message;
		try {
			message = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			message = text.getBytes();
		}
		// Leaves room for the message, the 0x80 marker byte and the 8-byte length; e.g. a 56-byte
		// message needs (56+8)/64+1 = 2 blocks, while a 55-byte one fits in exactly 1.
		int blocks = (message.length + 8) / 64 + 1;
		byte[] padded = new byte[blocks * 64];
		System.arraycopy(message, 0, padded, 0, message.length);
		padded[message.length] = (byte) 0x80;
		long bits = (long) message.length * 8;
		for (int i = 0; i < 8; i++) {
			// The message length in bits is stored low byte first in the last 8 bytes.
			padded[padded.length - 8 + i] = (byte) (bits >>> (8 * i));
		}
		int a0 = 0x67452301, b0 = 0xefcdab89, c0 = 0x98badcfe, d0 = 0x10325476;
		int[] words = new int[16];
		for (int block = 0; block < blocks; block++) {
			for (int i = 0; i < 16; i++) {
				int at = block * 64 + i * 4;
				words[i] = (padded[at] & 0xFF) | ((padded[at + 1] & 0xFF) << 8) | ((padded[at + 2] & 0xFF) << 16)
						| ((padded[at + 3] & 0xFF) << 24);
			}
			int a = a0, b = b0, c = c0, d = d0;
			for (int i = 0; i < 64; i++) {
				int f;
				int g;
				if (i < 16) {
					f = (b & c) | (~b & d);
					g = i;
				} else if (i < 32) {
					f = (d & b) | (~d & c);
					g = (5 * i + 1) % 16;
				} else if (i < 48) {
					f = b ^ c ^ d;
					g = (3 * i + 5) % 16;
				} else {
					f = c ^ (b | ~d);
					g = (7 * i) % 16;
				}
				int sum = a + f + SINE[i] + words[g];
				// Each group of 16 steps cycles through its own four shift amounts.
				int s = SHIFT[(i / 16) * 4 + i % 4];
				a = d;
				d = c;
				c = b;
				b = b + ((sum << s) | (sum >>> (32 - s)));
			}
			a0 += a;
			b0 += b;
			c0 += c;
			d0 += d;
		}
		StringBuffer hex = new StringBuffer();
		int[] result = { a0, b0, c0, d0 };
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				int v = (result[i] >>> (8 * j)) & 0xFF;
				hex.append("0123456789abcdef".charAt(v >> 4)).append("0123456789abcdef".charAt(v & 0xF));
			}
		}
		return hex.toString();
	}
}
