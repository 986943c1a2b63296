/*
 * Passes the UTF-8 bytes of a key, together with an RSA KeyFactory and a SHA1WithRSA Signature, to
 * JNISecurity.hash2 with mode 3, and returns the result in Base64. Any Throwable, including a null
 * key, is printed and gives null.
 */
package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.util.JNISecurity;
import com.torbedor.iReader.tools.BASE64;

import java.security.KeyFactory;
import java.security.Signature;

public class Security
{
	public static final String ALGORITHM = "RSA";

	static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	public static String hash(String key)
	{
		try
		{
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			byte byteSign[] = JNISecurity.hash2(3, Signature.getInstance(SIGN_ALGORITHMS),
					keyFactory,
					key.getBytes("utf-8"));
			return BASE64.encode(byteSign);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
