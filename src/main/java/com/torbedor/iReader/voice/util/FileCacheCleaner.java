package com.torbedor.iReader.voice.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps a cache folder small: among the files ending in the suffix, the least recently modified
 * are deleted while more than maxSize MB are used, but never below minCount files.
 */
public class FileCacheCleaner {
    private final File dir;
    private final String suffix;
    private final long maxBytes;
    private final int minCount;

    public FileCacheCleaner(File dir, String suffix, int maxSizeMb, int minCount) {
        this.dir = dir;
        this.suffix = suffix;
        this.maxBytes = maxSizeMb * 1024L * 1024L;
        this.minCount = minCount;
    }

    public void clean() {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        List<File> cached = new ArrayList<>();
        long total = 0;
        for (File file : files) {
            if (file.isFile() && (suffix == null || file.getName().endsWith(suffix))) {
                cached.add(file);
                total += file.length();
            }
        }
        Collections.sort(cached, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; total > maxBytes && cached.size() - i > minCount; i++) {
            File oldest = cached.get(i);
            long length = oldest.length();
            if (oldest.delete()) {
                total -= length;
            }
        }
    }
}
