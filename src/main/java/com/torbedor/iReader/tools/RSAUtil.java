package com.torbedor.iReader.tools;

/**
 * RSA encryption of short texts (keys) with a Base64 public key; the work is RsaUtils'.
 */
public class RSAUtil {

    /** Base64 of the UTF-8 data encrypted with the public key; null on failure. */
    public static String encrypt(String data, String publicKey) {
        return RsaUtils.encryptByPublicKey(data, publicKey);
    }
}
