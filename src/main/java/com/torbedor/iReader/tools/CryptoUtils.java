package com.torbedor.iReader.tools;

/**
 * RSA with the keys the login hands out: key material the server encrypted with its private key
 * is opened with the public key; the user's private key signs what the user sends.
 */
public class CryptoUtils {

    /** The data decrypted with the Base64 public key; null on failure. */
    public static byte[] decryptBytes(byte[] data, String publicKey) {
        try {
            return RsaUtils.decryptBytesByPublicKey(data, publicKey);
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /** The text encrypted with the user's Base64 private key; null on failure. */
    public static String encrypt(String data, String privateKey) {
        return RsaUtils.encryptByPrivateKey(data, privateKey);
    }
}
