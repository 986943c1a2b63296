package com.torbedor.iReader.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The incremental update of a plug-in or of the app: PatchUtil applies a bsdiff patch (BSDIFF40,
 * bzip2 blocks) to the installed file and writes the new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PatchUtilTest {
    private static final byte[] OLD = "plugin version 1.0: shelf, reader".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] NEW = "plugin version 2.1: shelf, reader, audio".getBytes(StandardCharsets.US_ASCII);

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void patchTurnsTheOldFileIntoTheNewOne() throws IOException {
        File old = write("old.apk", OLD);
        File out = new File(dir.getRoot(), "new.apk");
        File patch = write("diff.patch", bsdiff(OLD, NEW));

        assertEquals(0, PatchUtil.patch(old.getPath(), out.getPath(), patch.getPath()));
        assertArrayEquals(NEW, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void patchSeeksBackAndForthInTheOldFile() throws IOException {
        byte[] from = "chapter one|chapter two".getBytes(StandardCharsets.US_ASCII);
        byte[] to = "chapter two|chapter one!".getBytes(StandardCharsets.US_ASCII);
        // skip to "chapter two", take it, seek back to the start, take "|chapter one", add "!"
        long[][] triples = {{0, 0, 12}, {11, 0, -23}, {12, 1, 0}};
        File old = write("old.apk", from);
        File out = new File(dir.getRoot(), "new.apk");
        File patch = write("seek.patch", bsdiff(from, to, triples));

        assertEquals(0, PatchUtil.patch(old.getPath(), out.getPath(), patch.getPath()));
        assertArrayEquals(to, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void aDamagedPatchWritesNothing() throws IOException {
        File old = write("old.apk", OLD);
        File out = new File(dir.getRoot(), "new.apk");
        byte[] good = bsdiff(OLD, NEW);
        byte[] wrongMagic = good.clone();
        wrongMagic[6] = '3';
        File cut = write("cut.patch", Arrays.copyOf(good, good.length / 2));
        File foreign = write("foreign.patch", wrongMagic);

        assertEquals(-1, PatchUtil.patch(old.getPath(), out.getPath(), foreign.getPath()));
        assertEquals(-1, PatchUtil.patch(old.getPath(), out.getPath(), cut.getPath()));
        assertEquals(-1, PatchUtil.patch(new File(dir.getRoot(), "none").getPath(), out.getPath(),
                write("ok.patch", good).getPath()));
        assertFalse(out.exists());
    }

    private File write(String name, byte[] data) throws IOException {
        File file = new File(dir.getRoot(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    /** A bsdiff patch of one control triple: the common length as differences, the rest as extra bytes. */
    private static byte[] bsdiff(byte[] from, byte[] to) throws IOException {
        int common = Math.min(from.length, to.length);
        return bsdiff(from, to, new long[][] {{common, to.length - common, 0}});
    }

    /** A bsdiff patch of the given control triples (bytes to add to old, extra bytes, seek in old). */
    private static byte[] bsdiff(byte[] from, byte[] to, long[][] triples) throws IOException {
        ByteArrayOutputStream ctrl = new ByteArrayOutputStream();
        ByteArrayOutputStream diff = new ByteArrayOutputStream();
        ByteArrayOutputStream extra = new ByteArrayOutputStream();
        int newPos = 0;
        int oldPos = 0;
        for (long[] t : triples) {
            for (long v : t) {
                byte[] b = new byte[8];
                offt(b, 0, v);
                ctrl.write(b);
            }
            for (int i = 0; i < t[0]; i++) {
                diff.write(to[newPos++] - from[oldPos++]);
            }
            extra.write(to, newPos, (int) t[1]);
            newPos += t[1];
            oldPos += t[2];
        }
        byte[] ctrlBlock = bzip2(ctrl.toByteArray());
        byte[] diffBlock = bzip2(diff.toByteArray());
        byte[] extraBlock = bzip2(extra.toByteArray());
        byte[] header = new byte[32];
        System.arraycopy("BSDIFF40".getBytes(StandardCharsets.US_ASCII), 0, header, 0, 8);
        offt(header, 8, ctrlBlock.length);
        offt(header, 16, diffBlock.length);
        offt(header, 24, to.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        out.write(ctrlBlock);
        out.write(diffBlock);
        out.write(extraBlock);
        return out.toByteArray();
    }

    /** bsdiff's number: magnitude little-endian, sign in the top bit. */
    private static void offt(byte[] b, int off, long value) {
        long magnitude = Math.abs(value);
        for (int i = 0; i < 8; i++) {
            b[off + i] = (byte) (magnitude >>> (8 * i));
        }
        if (value < 0) {
            b[off + 7] |= (byte) 0x80;
        }
    }

    private static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(data);
        }
        return out.toByteArray();
    }
}
