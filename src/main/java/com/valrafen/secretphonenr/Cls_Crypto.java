package com.valrafen.secretphonenr;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Derives the AES key of the data files from a password.
 */
public final class Cls_Crypto {

	private static final String HMAC_KEY = "com.valrafen.secretphonenr";

	/**
	 * HMAC-SHA256 of the password, so any password, "" included, gives a 256-bit key and the
	 * same password always gives the same key.
	 */
	public static byte[] hmacFromPassword(String p_sPassword)
	{
		byte[] bRes = null;
		try
		{
			Mac oMac = Mac.getInstance("HmacSHA256");
			oMac.init(new SecretKeySpec(HMAC_KEY.getBytes("UTF-8"), "HmacSHA256"));
			bRes = oMac.doFinal(p_sPassword.getBytes("UTF-8"));
		}
		catch(Exception exc)
		{
			Cls_Funz.LogCat("hmacFromPassword() " + exc.getMessage(), true);
		}
		return bRes;
	}
}
