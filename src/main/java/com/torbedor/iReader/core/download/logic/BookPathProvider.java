/*
 * Builds every path used for downloaded book audio under PATH.getWorkDir() plus ting/. Chapter
 * files sit in files/<bookId>/, named by chapter id with the suffixes .abk, .abk.tmp, .token and
 * .online2. Per-book info files sit in info/ as the book id plus a suffix, and the list methods
 * scan these two directories by suffix. For example, book 7, chapter 12 maps to
 * <root>files/7/12.abk.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class BookPathProvider implements AlbumPathProvider {
    @Override
    public String getRootDir() {
        return PATH.getWorkDir() + "ting/";
    }

    @Override
    public String getTokenPath(String bookId, int chapterId) {
        return getRootDir() + "files/" + bookId + "/"
                + chapterId + ".token";
    }

    @Override
    public String getOnlinePath(String bookId, int chapterId) {
        return getRootDir() + "files/" + bookId + "/"
                + chapterId + ".online2";
    }

    @Override
    public String getInfoPath(int bookId) {
        // This name ends in .info while getPlaytaskerInfoPath's ends in .i, so the two methods
        // name different files.
        return getRootDir() + "info/" + bookId + "_playtasker.info";
    }

    @Override
    public String getPlaytaskerInfoPath(String bookId) {
        return getRootDir() + "info/" + bookId + "_playtasker.i";
    }

    @Override
    public String getAbkPath(String bookId, int chapterId) {
        return getRootDir() + "files/" + bookId + "/"
                + chapterId + ".abk";
    }

    @Override
    public String getAbkTmpPath(String bookId, int chapterId) {
        // Appends .tmp to the .abk path, giving for example files/7/12.abk.tmp. Because that name
        // no longer ends in .abk, listChapterIds skips it.
        return getAbkPath(bookId, chapterId) + ".tmp";
    }

    @Override
    public List<Integer> listChapterIds(String bookId) {
        List<Integer> result = new ArrayList<Integer>();
        String bookDir = getRootDir() + "files/" + bookId;
        File file = new File(bookDir);
        // A missing book directory, or a path that is a plain file, gives an empty list.
        if (!file.isDirectory())
            return result;
        File[] files = file.listFiles();
        for (File f : files) {
            String fileName = f.getName();
            if (fileName.endsWith(".abk")) {
                // The id is the part of the name before its last dot, so 12.abk gives 12; that
                // part must be numeric.
                int chapterId = Integer.parseInt(fileName.substring(0, f
                        .getName().lastIndexOf(".")));
                // Ids come out in listFiles order, which is unspecified.
                result.add(chapterId);
            }
        }
        return result;
    }

    @Override
    public String getFilesDir() {
        return getRootDir() + "files/";
    }

    @Override
    public String getBkInfoPath(String bookId) {
        return getRootDir() + "info/" + bookId + "_bk.a";
    }

    @Override
    @Deprecated
    public String getBookInfoPath(int bookId) {
        return getRootDir() + "info/" + bookId + "_book.info";
    }

    @Override
    public List<String> listBkInfoFiles() {
        List<String> result = new ArrayList<String>();
        String infoDir = getRootDir() + "info/";
        File file = new File(infoDir);
        if (!file.isDirectory()) {
            return result;
        }
        File[] files = file.listFiles();
        for (File f : files) {
            String fileName = f.getName();
            if (fileName.endsWith("_bk.a")) {
                // Returns full paths, unlike listChapterIds, which returns ids.
                result.add(f.getPath());
            }
        }
        return result;
    }

    @Override
    @Deprecated
    public List<String> listBookInfoFiles() {
        List<String> result = new ArrayList<String>();
        String infoDir = getRootDir() + "info/";
        File file = new File(infoDir);
        if (!file.isDirectory()) {
            return result;
        }
        File[] files = file.listFiles();
        for (File f : files) {
            String fileName = f.getName();
            if (fileName.endsWith("_book.info")) {
                result.add(f.getPath());
            }
        }
        return result;
    }

    @Override
    public String getCpInfoPath(String bookId) {
        return getRootDir() + "info/" + bookId + "_cp.a";
    }

    @Override
    @Deprecated
    public String getChaptersInfoPath(int bookId) {
        return getRootDir() + "info/" + bookId + "_chapters.info";
    }

    @Override
    @Deprecated
    public String getDownloadListPath() {
        return getRootDir() + "downlist.info";
    }
}
