package com.torbedor.iReader.tools;

/**
 * Encryption of cached config files with a key made from a seed (DES, Base64 text).
 */
public class CryptUtil {

    /** An 8-character DES key from the seed: the seed cut or padded with '0'. */
    public static String createKey(String seed) {
        StringBuilder sb = new StringBuilder(seed == null ? "" : seed);
        while (sb.length() < 8) {
            sb.append('0');
        }
        return sb.substring(0, 8);
    }

    public static String encrypt(String data, String key) throws Exception {
        String out = DesUtils.encrypt(data, key.getBytes("UTF-8"));
        if (out == null) {
            throw new Exception("encrypt failed");
        }
        return out;
    }

    public static String decrypt(String data, String key) throws Exception {
        String out = DesUtils.decrypt(data, key.getBytes("UTF-8"));
        if (out == null) {
            throw new Exception("decrypt failed");
        }
        return out;
    }
}
