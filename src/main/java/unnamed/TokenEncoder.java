/*
 * Builds a token from a digest of value: a random alphabet character picks a key slice from a
 * digest of keyBase, each digest character is shifted around the 64-character alphabet, and the
 * seed-prefixed result is shifted by cycling mask codes modulo 123. The random seed makes output
 * differ between calls.
 */
package unnamed;

import java.util.Random;

public final class TokenEncoder {
	public static String encode(String value, String mask, String keyBase) {
		String md5 = Digest.digest(value);
		new KeyHolder();
		String iv = keyBase;
		
		String base64Interpreter = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
		
		Random generator = new Random();
		int index = Math.abs(generator.nextInt()) % 64;
		char seed = base64Interpreter.charAt(index);
		
		// The slice length is index % 8 + 7; index 10 gives substring(2, 11), nine characters.
		String internal = Digest.digest(iv+seed).substring(index % 8, (index % 8) * 2 + 7);
		
		String passout = "";
		
		for(int i = 0, flip = 0; i < md5.length(); i++) {
			flip = flip == internal.length() ? 0 : flip;
			
			char inputBit = md5.charAt(i);
			int indexBit = base64Interpreter.indexOf(inputBit);
			
			int internalBit = internal.charAt(flip++);
			
			char outputBit = base64Interpreter.charAt((index+indexBit+internalBit) % 64);
			
			passout += outputBit;
		}
		
		String password = seed + passout;
		
		String token = "";
		
		for(int i = 0; i < password.length(); i++) {
			char repl = password.charAt(i);
			// mask must be non-empty, since its length is the modulus.
			int rem = mask.charAt(i % mask.length());
			token += (char)((repl + rem) % 123);
		}
		
		return token;
	}
}
