package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.voice.entity.AlbumAssetBean;

import java.util.List;

/**
 * Handles the files of downloaded chapters and book info for one content type.
 */
public interface AlbumFileManager {

    /**
     * 判断章节是否已经下载
     *
     * @param album
     * @param chapter
     * @return
     */
    boolean isChapterDownloaded(int album, int chapter) throws Exception;

    /**
     * 从已经传入的章节列表中，筛选出已下载的
     *
     * @param album
     * @param chapters: 待筛选的章节列表
     */
    List<Integer> filterDownloaded(int album, List<Integer> chapters);

    /**
     * 删除专辑
     *
     * @param album
     */
    void deleteAlbum(String album);

    /**
     * 删除章节
     *
     * @param album
     * @param chapter: 章节号
     */
    void deleteChapter(String album, int chapter);

    /**
     * 加载AlbumAssetBean
     *
     * @param album
     * @param chapter
     * @return
     */
    AlbumAssetBean loadAssetBean(int album, int chapter);

    /**
     * 保存AlbumAssetBean
     *
     * @param asset
     */
    void saveAssetBean(AlbumAssetBean asset);

    /**
     * 异步缓存书籍信息
     *
     * @param albumPath
     * @param listener
     */
    void loadBookInfoAsync(String albumPath, BatchDownloaderManager.BatchDownloadActionCallback listener);
}
