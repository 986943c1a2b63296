package com.torbedor.iReader.tools;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Applies a bsdiff patch ("BSDIFF40", bzip2 blocks) to an old file, giving the new file; used
 * for incremental app and plug-in updates.
 */
public class PatchUtil {

    private static final int HEADER = 32;

    /** Writes oldFile + patchFile to newFile; 0 on success, -1 on failure. */
    public static int patch(String oldFile, String newFile, String patchFile) {
        try {
            byte[] old = FILE.readToByte(oldFile);
            byte[] diff = FILE.readToByte(patchFile);
            if (old == null || diff == null || diff.length < HEADER
                    || !"BSDIFF40".equals(new String(diff, 0, 8, "US-ASCII"))) {
                return -1;
            }
            long ctrlLen = offt(diff, 8);
            long dataLen = offt(diff, 16);
            long newSize = offt(diff, 24);
            if (ctrlLen < 0 || dataLen < 0 || newSize < 0 || HEADER + ctrlLen + dataLen > diff.length) {
                return -1;
            }
            DataInputStream ctrl = new DataInputStream(block(diff, HEADER, (int) ctrlLen));
            InputStream data = block(diff, HEADER + (int) ctrlLen, (int) dataLen);
            int extraStart = HEADER + (int) ctrlLen + (int) dataLen;
            InputStream extra = block(diff, extraStart, diff.length - extraStart);

            byte[] out = new byte[(int) newSize];
            int newPos = 0;
            int oldPos = 0;
            byte[] buf8 = new byte[8];
            while (newPos < newSize) {
                long[] c = new long[3];
                for (int i = 0; i < 3; i++) {
                    ctrl.readFully(buf8);
                    c[i] = offt(buf8, 0);
                }
                if (c[0] < 0 || c[1] < 0 || newPos + c[0] > newSize) {
                    return -1;
                }
                readFully(data, out, newPos, (int) c[0]);
                for (int i = 0; i < c[0]; i++) {
                    if (oldPos + i >= 0 && oldPos + i < old.length) {
                        out[newPos + i] += old[oldPos + i];
                    }
                }
                newPos += c[0];
                oldPos += c[0];
                if (newPos + c[1] > newSize) {
                    return -1;
                }
                readFully(extra, out, newPos, (int) c[1]);
                newPos += c[1];
                oldPos += c[2];
            }
            return FILE.writeFile(out, newFile) ? 0 : -1;
        } catch (IOException e) {
            LOG.e(e);
            return -1;
        }
    }

    private static InputStream block(byte[] diff, int offset, int length) throws IOException {
        return new BZip2CompressorInputStream(new ByteArrayInputStream(diff, offset, length));
    }

    private static void readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(buf, off, len);
            if (n < 0) {
                throw new IOException("patch ended early");
            }
            off += n;
            len -= n;
        }
    }

    /** bsdiff's signed 64-bit little-endian number (sign in the top bit). */
    private static long offt(byte[] b, int off) {
        long y = b[off + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = y * 256 + (b[off + i] & 0xFF);
        }
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }
}
