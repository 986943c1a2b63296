package com.torbedor.iReader.tools;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with Base64 text, and random keys for one request each.
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final char[] KEY_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    /** A random 16-character key (AES-128 as its UTF-8 bytes). */
    public static String generateKey() {
        SecureRandom random = new SecureRandom();
        char[] key = new char[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = KEY_CHARS[random.nextInt(KEY_CHARS.length)];
        }
        return new String(key);
    }

    /** Base64 of the UTF-8 data encrypted with the key's UTF-8 bytes; null on failure. */
    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return BASE64.encode(cipher.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /** The UTF-8 text of Base64 data decrypted with the key; null on failure. */
    public static String decrypt(String data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(BASE64.decode(data)), "UTF-8");
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }
}
