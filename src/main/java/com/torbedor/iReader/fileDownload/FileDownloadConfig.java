package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.PATH;

/**
 * Where downloaded files, their icons and unpacked skins are kept.
 */
public final class FileDownloadConfig {
    public static final String DOWNLOAD_ROOT_PATH = PATH.getWorkDir() + "download/";
    // download status for "not enough storage space"
    public static final int ERROR_SPACE = -3;

    private FileDownloadConfig() {
    }

    public static String getDownloadFullPath(String fileName) {
        return DOWNLOAD_ROOT_PATH + fileName;
    }

    /**
     * Path of a file name that may contain a directory part; only the last part is kept.
     */
    public static String getDownloadFullPathFix(String fileName) {
        if (fileName == null) {
            return DOWNLOAD_ROOT_PATH;
        }
        return DOWNLOAD_ROOT_PATH + fileName.substring(fileName.lastIndexOf('/') + 1);
    }

    public static String getDownloadFullIconPath(String name) {
        return DOWNLOAD_ROOT_PATH + "icon/" + name;
    }

    public static String getDownloadFullIconPathHashCode(String url) {
        return getDownloadFullIconPath(String.valueOf(url == null ? 0 : url.hashCode()));
    }

    public static String getSkinUnzipDstPath(String skinName) {
        return PATH.getSkinDir() + skinName;
    }
}
