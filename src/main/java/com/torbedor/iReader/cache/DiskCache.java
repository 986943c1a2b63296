package com.torbedor.iReader.cache;

import com.torbedor.iReader.tools.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A disk cache of string values: each key keeps valueCount values, one file each, named by the
 * key's MD5. Beyond maxCount entries or maxSize bytes the least recently used files are deleted.
 */
public class DiskCache {
    private final File mDirectory;
    private final int mMaxCount;
    private final int mValueCount;
    private final long mMaxSize;

    private DiskCache(File directory, int maxCount, int valueCount, long maxSize) {
        mDirectory = directory;
        mMaxCount = maxCount;
        mValueCount = valueCount;
        mMaxSize = maxSize;
    }

    public static DiskCache open(File directory, int maxCount, int valueCount, long maxSize) throws IOException {
        directory.mkdirs();
        if (!directory.isDirectory()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskCache(directory, maxCount, valueCount, maxSize);
    }

    private File file(String key, int index) {
        return new File(mDirectory, MD5.getMD5(key) + "." + index);
    }

    /** The entry's values, or null when the key has none. */
    public synchronized Snapshot get(String key) {
        File[] files = new File[mValueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < mValueCount; i++) {
            files[i] = file(key, i);
            if (!files[i].isFile()) {
                return null;
            }
        }
        for (File f : files) {
            f.setLastModified(now);
        }
        return new Snapshot(files);
    }

    public synchronized Editor edit(String key) {
        return new Editor(key);
    }

    public synchronized boolean remove(String key) {
        boolean removed = false;
        for (int i = 0; i < mValueCount; i++) {
            removed |= file(key, i).delete();
        }
        return removed;
    }

    public synchronized long getSize(String key) {
        long size = 0;
        for (int i = 0; i < mValueCount; i++) {
            size += file(key, i).length();
        }
        return size;
    }

    /** Deletes the least recently used files while the cache is over its limits. */
    public synchronized void flush() {
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        int count = files.length;
        for (int i = 0; i < files.length && (total > mMaxSize || count > (long) mMaxCount * mValueCount); i++) {
            total -= files[i].length();
            files[i].delete();
            count--;
        }
    }

    public static class Snapshot {
        private final File[] mFiles;

        Snapshot(File[] files) {
            mFiles = files;
        }

        public String getString(int index) throws IOException {
            FileInputStream in = new FileInputStream(mFiles[index]);
            try {
                byte[] data = new byte[(int) mFiles[index].length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new String(data, 0, read, StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        }
    }

    public class Editor {
        private final String mKey;
        private final String[] mValues = new String[mValueCount];

        Editor(String key) {
            mKey = key;
        }

        public void set(int index, String value) {
            mValues[index] = value;
        }

        /** Writes the values that were set; each file is replaced whole. */
        public void commit() throws IOException {
            synchronized (DiskCache.this) {
                for (int i = 0; i < mValueCount; i++) {
                    if (mValues[i] == null) {
                        continue;
                    }
                    File target = file(mKey, i);
                    File tmp = new File(target.getPath() + ".tmp");
                    FileOutputStream out = new FileOutputStream(tmp);
                    try {
                        out.write(mValues[i].getBytes(StandardCharsets.UTF_8));
                    } finally {
                        out.close();
                    }
                    if (!tmp.renameTo(target)) {
                        throw new IOException("cannot write " + target);
                    }
                }
            }
        }
    }
}
