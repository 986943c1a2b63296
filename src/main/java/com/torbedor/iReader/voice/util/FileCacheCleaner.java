package com.torbedor.iReader.voice.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps a cache folder from growing without end: once more than maxCount files end in the
 * suffix, the least recently modified are deleted until minCount remain. Files are rewritten
 * when used, so the ones kept are the ones used last.
 */
public class FileCacheCleaner {
    private final File dir;
    private final String suffix;
    private final int maxCount;
    private final int minCount;

    public FileCacheCleaner(File dir, String suffix, int maxCount, int minCount) {
        this.dir = dir;
        this.suffix = suffix;
        this.maxCount = maxCount;
        this.minCount = minCount;
    }

    public void clean() {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        List<File> cached = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && (suffix == null || file.getName().endsWith(suffix))) {
                cached.add(file);
            }
        }
        if (cached.size() <= maxCount) {
            return;
        }
        Collections.sort(cached, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < cached.size() - minCount; i++) {
            cached.get(i).delete();
        }
    }
}
