/*
 * Accepts only file names ending in .zycp and rejects null or empty names.
 * ChapterCacheDeleteListener uses it to pick the cache files it deletes.
 */
package com.torbedor.iReader.read.ui;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

class ZycpFileFilter implements java.io.FilenameFilter {
    final ChapterCacheDeleteListener parent;

    ZycpFileFilter(ChapterCacheDeleteListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean accept(File dir, String name) {
        if (TextUtils.isEmpty(name)) return false;
        return name.endsWith(".zycp");
    }
}
