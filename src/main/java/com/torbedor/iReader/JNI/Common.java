package com.torbedor.iReader.JNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Data helpers shared with the native side: scrambling a buffer in place with a key, and saving or
 * loading a buffer to a file followed by a two-byte CRC of it.
 */
public class Common {

    /** Scrambles the first len bytes of data in place; DataDecode with the same key undoes it. */
    public static void DataEncode(byte[] data, int len, int key) {
        xor(data, len, key);
    }

    public static void DataDecode(byte[] data, int len, int key) {
        xor(data, len, key);
    }

    private static void xor(byte[] data, int len, int key) {
        for (int i = 0; i < len && i < data.length; i++) {
            data[i] ^= (byte) ((key >> ((i & 3) * 8)) + i);
        }
    }

    /** Writes len bytes of data and their CRC to path; returns the bytes written, or -1. */
    public static int FileSaveDataCRC(String path, byte[] data, int len) {
        int crc = crc16(data, len);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data, 0, len);
            out.write(crc & 0xFF);
            out.write((crc >> 8) & 0xFF);
            return len + 2;
        } catch (IOException e) {
            return -1;
        } finally {
            close(out);
        }
    }

    /** Reads len bytes into data from a file written by FileSaveDataCRC; -1 when missing or damaged. */
    public static int FileLoadDataCRC(String path, byte[] data, int len) {
        File file = new File(path);
        if (!file.exists() || file.length() != len + 2) {
            return -1;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] all = new byte[len + 2];
            int read = 0;
            while (read < all.length) {
                int n = in.read(all, read, all.length - read);
                if (n < 0) {
                    return -1;
                }
                read += n;
            }
            int crc = (all[len] & 0xFF) | ((all[len + 1] & 0xFF) << 8);
            if (crc != crc16(all, len)) {
                return -1;
            }
            System.arraycopy(all, 0, data, 0, len);
            return len;
        } catch (IOException e) {
            return -1;
        } finally {
            close(in);
        }
    }

    private static int crc16(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xFFFF;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
