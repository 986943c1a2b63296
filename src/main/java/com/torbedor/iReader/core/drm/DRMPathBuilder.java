package com.torbedor.iReader.core.drm;

import com.torbedor.iReader.app.PATH;

/**
 * Where DRM tokens are kept: per book, the decoded token (.drm) and its type and vip code
 * (.next); for serialized epubs the same pair per chapter in the book's directory.
 */
public final class DRMPathBuilder {
    private DRMPathBuilder() {
    }

    private static String getDrmDir() {
        return PATH.getWorkDir() + "drm/";
    }

    public static String getDrmFilePath(int bookId) {
        return getDrmDir() + bookId + ".drm";
    }

    public static String getDrmNextFilePath(int bookId) {
        return getDrmDir() + bookId + ".next";
    }

    public static String getSerializedEpubFilePath(int bookId, int chapterId) {
        return PATH.getSerializedEpubBookDir(bookId) + "drm/" + chapterId + ".drm";
    }

    public static String getSerializedEpubNextFilePath(int bookId, int chapterId) {
        return PATH.getSerializedEpubBookDir(bookId) + "drm/" + chapterId + ".next";
    }
}
