package com.torbedor.iReader.tools;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with Base64 text.
 */
public class DesUtils {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher;
    }

    /** Base64 of the UTF-8 data encrypted with the 8-byte key; null on failure. */
    public static String encrypt(String data, byte[] key) {
        try {
            return BASE64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /** The UTF-8 text of the Base64 data decrypted with the key; null on failure. */
    public static String decrypt(String data, byte[] key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(BASE64.decode(data)), "UTF-8");
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }
}
