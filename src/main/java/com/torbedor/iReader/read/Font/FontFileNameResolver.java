package com.torbedor.iReader.read.Font;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the family name of a TrueType or OpenType font file from its "name" table (name id 1),
 * preferring a Chinese (0x0804) Windows name, then any Unicode one, then a Macintosh Roman one.
 * The name is null when the file is not such a font or has no family name. The last file read
 * also gives its glyph count (from the "maxp" table) as the count of characters it draws.
 */
public class FontFileNameResolver {
    private static final int NAME_ID_FAMILY = 1;

    private boolean parsed;
    private long charCount;

    /** True when the last file read was a font whose tables could be read. */
    public boolean isParsed() {
        return parsed;
    }

    public long getCharCount() {
        return charCount;
    }

    public String resolve(String path) throws IOException {
        return readFontName(path);
    }

    public String getFontName(String path) throws IOException {
        return readFontName(path);
    }

    public String resolveName(String path) throws IOException {
        return readFontName(path);
    }

    public String readFontName(String path) throws IOException {
        parsed = false;
        charCount = 0;
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            return readFamily(file);
        } finally {
            file.close();
        }
    }

    private String readFamily(RandomAccessFile file) throws IOException {
        if (file.length() < 12) {
            return null;
        }
        int version = file.readInt();
        if (version != 0x00010000 && version != 0x4F54544F && version != 0x74727565) {
            return null;
        }
        int tables = file.readUnsignedShort();
        file.skipBytes(6);
        long nameOffset = -1;
        long maxpOffset = -1;
        for (int i = 0; i < tables; i++) {
            byte[] tag = new byte[4];
            file.readFully(tag);
            file.skipBytes(4);
            long offset = file.readInt() & 0xFFFFFFFFL;
            file.skipBytes(4);
            String name = new String(tag, "ISO-8859-1");
            if ("name".equals(name)) {
                nameOffset = offset;
            } else if ("maxp".equals(name)) {
                maxpOffset = offset;
            }
        }
        if (nameOffset < 0) {
            return null;
        }
        if (maxpOffset >= 0) {
            file.seek(maxpOffset + 4);
            charCount = file.readUnsignedShort();
        }
        file.seek(nameOffset);
        file.skipBytes(2);
        int count = file.readUnsignedShort();
        long storage = nameOffset + file.readUnsignedShort();
        String best = null;
        int bestRank = 0;
        for (int i = 0; i < count; i++) {
            int platform = file.readUnsignedShort();
            int encoding = file.readUnsignedShort();
            int language = file.readUnsignedShort();
            int nameId = file.readUnsignedShort();
            int length = file.readUnsignedShort();
            int offset = file.readUnsignedShort();
            if (nameId != NAME_ID_FAMILY) {
                continue;
            }
            boolean unicode = platform == 0 || (platform == 3 && (encoding == 1 || encoding == 10));
            int rank = platform == 3 && language == 0x0804 ? 3 : unicode ? 2 : platform == 1 && encoding == 0 ? 1 : 0;
            if (rank <= bestRank) {
                continue;
            }
            long next = file.getFilePointer();
            byte[] bytes = new byte[length];
            file.seek(storage + offset);
            file.readFully(bytes);
            file.seek(next);
            best = new String(bytes, unicode ? "UTF-16BE" : "ISO-8859-1").trim();
            bestRank = rank;
        }
        parsed = true;
        return best == null || best.length() == 0 ? null : best;
    }
}
