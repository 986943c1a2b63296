package com.torbedor.iReader.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex of the bytes. */
    public static String getString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** The bytes of a hex string (the inverse of getString). */
    public static byte[] getByte(String hex) {
        if (hex == null) {
            return null;
        }
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    public static String getMD5(byte[] data) {
        if (data == null) {
            return "";
        }
        return getString(digest().digest(data));
    }

    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            return getMD5(text.getBytes("UTF-8"));
        } catch (IOException e) {
            return "";
        }
    }

    /** Hex MD5 of everything the stream gives; "" on a read error. The stream is closed. */
    public static String fileMD5(InputStream in) {
        byte[] md5 = md5(in);
        return md5 == null ? "" : getString(md5);
    }

    /** MD5 of a file's content, null when it can't be read. */
    public static byte[] md5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return md5(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] md5(InputStream in) {
        if (in == null) {
            return null;
        }
        MessageDigest md = digest();
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return md.digest();
        } catch (IOException e) {
            return null;
        } finally {
            FILE.close(in);
        }
    }
}
