/*
 * Encrypts and decrypts text with AES in CBC mode under a key given as raw bytes, with PKCS5
 * padding. Each result is the hex of a fresh 16-byte IV followed by the hex of the cipher text.
 * decrypt_fromHEX splits the two parts again at the same offset. The two static hex helpers make
 * the byte/text conversion in both directions.
 */
package com.valrafen.secretphonenr;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a random IV in front of the cipher text; texts go in and out as hex strings.
 */
public class Cls_CryptoFunz {

	private static final String HEXCHARS = "0123456789ABCDEF";
	/**
	 * Equals the AES block size, which a CBC IV must have; it is also the hex split point, 32
	 * characters.
	 */
	private static final int IV_LENGTH = 16;

	private SecretKeySpec m_oKey = null;

	public Cls_CryptoFunz(byte[] p_bKey)
	{
		// The key length picks the AES variant; the 32-byte HMAC output gives AES-256.
		m_oKey = new SecretKeySpec(p_bKey, "AES");
	}

	public String encrypt_asHex(String p_sText)
	{
		String sRes = "";
		try
		{
			byte[] bIv = new byte[IV_LENGTH];
			// A new random IV for each call, so the same text encrypted twice gives different hex.
			new SecureRandom().nextBytes(bIv);
			Cipher oCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			oCipher.init(Cipher.ENCRYPT_MODE, m_oKey, new IvParameterSpec(bIv));
			// Example: "" pads to one 16-byte block, so the result is 32 + 32 = 64 hex characters.
			sRes = toHexString(bIv) + toHexString(oCipher.doFinal(p_sText.getBytes("UTF-8")));
		}
		catch(Exception exc)
		{
			Cls_Funz.LogCat("encrypt_asHex() " + exc.getMessage(), true);
		}
		return sRes;
	}

	/**
	 * Throws IllegalArgumentException when the text was not written with this key.
	 */
	public String decrypt_fromHEX(String p_sHex)
	{
		try
		{
			byte[] bData = getBytesfromHexString(p_sHex);
			Cipher oCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			oCipher.init(Cipher.DECRYPT_MODE, m_oKey, new IvParameterSpec(bData, 0, IV_LENGTH));
			// Input shorter than 16 bytes, or with bad padding, throws here and ends as
			// IllegalArgumentException.
			return new String(oCipher.doFinal(bData, IV_LENGTH, bData.length - IV_LENGTH), "UTF-8");
		}
		catch(Exception exc)
		{
			Cls_Funz.LogCat("decrypt_fromHEX() " + exc.getMessage(), true);
			throw new IllegalArgumentException(exc);
		}
	}

	public static String toHexString(byte[] p_bData)
	{
		StringBuilder sRes = new StringBuilder();
		for (byte bValue : p_bData)
		{
			// The shift sign-extends negative bytes and the mask keeps the high nibble: byte -1
			// gives "FF".
			sRes.append(HEXCHARS.charAt((bValue >> 4) & 0x0F));
			sRes.append(HEXCHARS.charAt(bValue & 0x0F));
		}
		return sRes.toString();
	}

	public static byte[] getBytesfromHexString(String p_sHex)
	{
		// Two hex digits per byte; parseInt with radix 16 takes both upper and lower case.
		byte[] bRes = new byte[p_sHex.length() / 2];
		for (int i = 0; i < bRes.length; i++)
		{
			bRes[i] = (byte) Integer.parseInt(p_sHex.substring(2 * i, 2 * i + 2), 16);
		}
		return bRes;
	}
}
