package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.reject.VersionCode;

import java.util.List;

public interface AlbumPathProvider {

    /**
     * 取得根目录
     *
     * @return
     */
    String getRootDir();

    /**
     * 取得章节的token文件路径
     * @param albumId
     * @param chapter
     * @return
     */
    String getTokenPath(String albumId, int chapter);

    /**
     * 取得章节的URL文件
     * @param albumId
     * @param chapter
     * @return
     */
    String getOnlinePath(String albumId, int chapter);

    /**
     * 取得专辑基本信息路径
     *
     * @param album
     * @return
     */
    @Deprecated
    String getInfoPath(int album);

    /**
     * 取得playerTasker的专辑信息
     *
     * @param album
     * @return
     */
    String getPlaytaskerInfoPath(String album);

    /**
     * 取得章节文件路径
     *
     * @param album
     * @param chapter
     * @return
     */
    String getAbkPath(String album, int chapter);

    /**
     * Path of the partial chapter file while it downloads.
     */
    String getAbkTmpPath(String album, int chapter);

    /**
     * 取得files文件路径
     *
     * @return
     */
    String getFilesDir();

    /**
     * 取得书籍信息
     *
     * @param albumId
     * @return
     */
    @Deprecated
    String getBookInfoPath(int albumId);


    /**
     * 取得书籍信息
     *
     * @param bookId
     * @return
     */
    String getBkInfoPath(String bookId);

    /**
     * 取得cp信息路径
     *
     * @param bookId
     * @return
     */
    String getCpInfoPath(String bookId);

    @Deprecated
    String getChaptersInfoPath(int albumId);

    /**
     * Full paths of all current book info files in the info folder.
     */
    List<String> listBkInfoFiles();

    @Deprecated
    List<String> listBookInfoFiles();

    /**
     * 取得专辑有缓存章节列表
     *
     * @param album
     * @return
     */
    List<Integer> listChapterIds(String album);

    /**
     * 取得下载专辑列表路径
     *
     * @return
     */
    @VersionCode(710)
    @Deprecated
    String getDownloadListPath();


}
