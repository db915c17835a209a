/*
 * Checks that text survives an encrypt and decrypt round trip with keys derived from the same
 * password, including empty text and an empty password. It also checks that a key from another
 * password never returns the original text.
 */
package com.valrafen.secretphonenr;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class Cls_CryptoFunzTest {

	@Test
	public void roundTripWithTheSameKey() {
		Cls_CryptoFunz oCrpt = new Cls_CryptoFunz(Cls_Crypto.hmacFromPassword("abc123"));
		Cls_CryptoFunz oSameKey = new Cls_CryptoFunz(Cls_Crypto.hmacFromPassword("abc123"));
		String sHex = oCrpt.encrypt_asHex("Bank; pin 12345 è");
		// The random IV makes the hex differ from the text on every run.
		assertNotEquals("Bank; pin 12345 è", sHex);
		assertEquals("Bank; pin 12345 è", oSameKey.decrypt_fromHEX(sHex));
		assertEquals("", oCrpt.decrypt_fromHEX(oCrpt.encrypt_asHex("")));

		Cls_CryptoFunz oEmptyPwd = new Cls_CryptoFunz(Cls_Crypto.hmacFromPassword(""));
		// "" still yields a 32-byte HMAC key.
		assertEquals("text", oEmptyPwd.decrypt_fromHEX(oEmptyPwd.encrypt_asHex("text")));
	}

	@Test
	public void anotherKeyNeverGivesTheText() {
		Cls_CryptoFunz oCrpt = new Cls_CryptoFunz(Cls_Crypto.hmacFromPassword("abc123"));
		Cls_CryptoFunz oOther = new Cls_CryptoFunz(Cls_Crypto.hmacFromPassword("abc124"));
		// Repeated because each encryption draws a new IV. A wrong key then either fails the
		// padding check and throws, or gives other text.
		for (int i = 0; i < 20; i++) {
			try {
				assertNotEquals("secret", oOther.decrypt_fromHEX(oCrpt.encrypt_asHex("secret")));
			} catch (IllegalArgumentException exc) {
				// a wrong key may also be refused
			}
		}
	}
}
