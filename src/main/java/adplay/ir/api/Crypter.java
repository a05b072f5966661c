package adplay.ir.api;

import java.nio.charset.Charset;

/*
 * The decrypter of the hidden strings. Its secret is a placeholder, so it hands the text back
 * unchanged: there is no working decoder here.
 */
final class Crypter {
	static final Charset UTF8 = Charset.forName("UTF-8");

	static Crypter create(String secret, String salt, byte[] iv) {
		return new Crypter();
	}

	byte[] decrypt(String text) {
		return text.getBytes(UTF8);
	}

	String toText(byte[] data) {
		return new String(data, UTF8);
	}
}
