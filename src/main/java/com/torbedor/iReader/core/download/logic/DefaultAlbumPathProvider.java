/*
 * Maps album ids and chapter numbers to files under one root, the app work directory plus
 * "album/". Files for each chapter live in files/<album>/ as <chapter>.abk, .abk.tmp, .token and
 * .online. Album metadata lives in info/ with suffixes such as _playtasker.i, _bk.a and _cp.a. The
 * list methods scan those directories by suffix and return an empty list when the directory is
 * absent. Example: album "12", chapter 3 gives <work>/album/files/12/3.abk.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DefaultAlbumPathProvider implements AlbumPathProvider {

    public DefaultAlbumPathProvider() {
    }

    @Override
    public String getRootDir() {
        // Every other path is built from this, so changing it moves all stored downloads.
        return PATH.getWorkDir() + "album/";
    }

    @Override
    public String getTokenPath(String albumId, int chapter) {
        return getRootDir() + "files/" + albumId + "/" + chapter + ".token";
    }

    @Override
    public String getOnlinePath(String albumId, int chapter) {
        return getRootDir() + "files/" + albumId + "/" + chapter + ".online";
    }

    @Override
    public String getInfoPath(int albumId) {
        // Same prefix as getPlaytaskerInfoPath but with a different extension, so the two methods
        // name separate files.
        return getRootDir() + "info/" + albumId + "_playtasker.info";
    }

    @Override
    public String getPlaytaskerInfoPath(String albumId) {
        return getRootDir() + "info/" + albumId + "_playtasker.i";
    }

    @Override
    public String getAbkPath(String albumId, int chapter) {
        return getRootDir() + "files/" + albumId + "/" + chapter + ".abk";
    }

    @Override
    public String getAbkTmpPath(String albumId, int chapter) {
        return getRootDir() + "files/" + albumId + "/" + chapter + ".abk.tmp";
    }

    @Override
    public List<Integer> listChapterIds(String albumId) {
        List<Integer> fileList = new ArrayList<Integer>();
        String dirPath = getRootDir() + "files/" + albumId;
        File root = new File(dirPath);
        if (!root.isDirectory()) {
            return fileList;
        }
        File[] files = root.listFiles();
        for (File file : files) {
            // "3.abk.tmp" does not end with .abk, so .abk.tmp files are not listed.
            if (file.getName().endsWith(".abk")) {
                // The text before the last dot must be an integer: "3.abk" gives 3, while a name
                // like "a.abk" throws NumberFormatException.
                int index = Integer.parseInt(file.getName().substring(0, file.getName().lastIndexOf(".")));
                fileList.add(index);
            }
        }
        return fileList;
    }

    @Override
    public String getFilesDir() {
        return getRootDir() + "files/";
    }

    @Override
    public String getBkInfoPath(String albumId) {
        return getRootDir() + "info/" + albumId + "_bk.a";
    }

    @Override
    @Deprecated
    public String getBookInfoPath(int albumId) {
        return getRootDir() + "info/" + albumId + "_book.info";
    }

    @Override
    public List<String> listBkInfoFiles() {
        List<String> fileList = new ArrayList<String>();
        String dirPath = getRootDir() + "info/";
        File root = new File(dirPath);
        if (!root.isDirectory()) {
            return fileList;
        }
        File[] files = root.listFiles();
        for (File file : files) {
            if (file.getName().endsWith("_bk.a")) {
                // Returns full file paths, not album ids, unlike listChapterIds.
                fileList.add(file.getPath());
            }
        }
        return fileList;
    }

    @Override
    @Deprecated
    public List<String> listBookInfoFiles() {
        List<String> fileList = new ArrayList<String>();
        String dirPath = getRootDir() + "info/";
        File root = new File(dirPath);
        if (!root.isDirectory()) {
            return fileList;
        }
        File[] files = root.listFiles();
        for (File file : files) {
            if (file.getName().endsWith("_book.info")) {
                fileList.add(file.getPath());
            }
        }
        return fileList;
    }

    @Override
    public String getCpInfoPath(String albumId) {
        return getRootDir() + "info/" + albumId + "_cp.a";
    }

    @Override
    @Deprecated
    public String getChaptersInfoPath(int albumId) {
        return getRootDir() + "info/" + albumId + "_chapters.info";
    }

    @Override
    @Deprecated
    public String getDownloadListPath() {
        // Sits directly under the root, outside info/ and files/.
        return getRootDir() + "downlist.info";
    }


}
