package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.core.download.logic.BatchDownloadTask;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.message.data.Page;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chapters of the selection screen and what is checked among them: the count of checked
 * chapters, how many of them still have to be bought, and the space they take. Chapters that
 * are downloaded or queued have check state 2 and cannot be checked.
 */
public class DownloadDataManager {
    private final List<ChapterBean> chapters;
    public int mSelectCount;
    private int needBuyCount;
    private long selectStorageSpace;

    public DownloadDataManager(List<ChapterBean> chapters) {
        this.chapters = chapters == null ? new ArrayList<ChapterBean>() : chapters;
    }

    public List<ChapterBean> getChapterList() {
        return chapters;
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    public void setSelectCount(int count) {
        mSelectCount = count;
    }

    public int getNeedBuyCount() {
        return needBuyCount;
    }

    public void setNeedBuyCount(int count) {
        needBuyCount = count;
    }

    public long getSelectStorageSpace() {
        return selectStorageSpace;
    }

    public void setSelectStorageSpace(long space) {
        selectStorageSpace = space;
    }

    /**
     * Checked count and chapters to buy among them.
     */
    public int[] getHotFixSelectCount() {
        check();
        return new int[]{mSelectCount, needBuyCount};
    }

    public long getHotFixSelectStorageSpace() {
        check();
        return selectStorageSpace;
    }

    /**
     * Groups the chapters by the page they were loaded with.
     */
    public Map<Integer, List<ChapterBean>> getDataMap(Page page, List<ChapterBean> list) {
        Map<Integer, List<ChapterBean>> map = new LinkedHashMap<Integer, List<ChapterBean>>();
        if (list == null) {
            return map;
        }
        for (ChapterBean bean : list) {
            int index = bean.mPage > 0 ? bean.mPage : (page != null && page.mCurrentPage > 0 ? page.mCurrentPage : 1);
            List<ChapterBean> pageList = map.get(index);
            if (pageList == null) {
                pageList = new ArrayList<ChapterBean>();
                map.put(index, pageList);
            }
            pageList.add(bean);
        }
        return map;
    }

    /**
     * Counts again what is checked.
     */
    public void check() {
        int count = 0;
        int buy = 0;
        long space = 0;
        for (ChapterBean bean : chapters) {
            if (bean.getCheckedStatus() != 1) {
                continue;
            }
            count++;
            if (!bean.isAsset()) {
                buy++;
            }
            try {
                space += Long.parseLong(bean.getFileSize());
            } catch (Exception e) {
                // size unknown
            }
        }
        mSelectCount = count;
        needBuyCount = buy;
        selectStorageSpace = space;
    }

    private List<ChapterBean> pageChapters(int pageIndex) {
        if (pageIndex == 0) {
            return chapters;
        }
        List<ChapterBean> list = new ArrayList<ChapterBean>();
        for (ChapterBean bean : chapters) {
            if (bean.mPage == pageIndex) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Checks or unchecks every selectable chapter of a page (0: all pages).
     */
    public void checkAll(int pageIndex, boolean checked) {
        for (ChapterBean bean : pageChapters(pageIndex)) {
            if (bean.getCheckedStatus() != 2) {
                bean.setCheckStatus(checked ? 1 : 0);
            }
        }
        check();
    }

    /**
     * 1 when every selectable chapter of the page (0: all pages) is checked, else 0.
     */
    public int getCheckedStatus(int pageIndex) {
        boolean any = false;
        for (ChapterBean bean : pageChapters(pageIndex)) {
            if (bean.getCheckedStatus() == 2) {
                continue;
            }
            if (bean.getCheckedStatus() != 1) {
                return 0;
            }
            any = true;
        }
        return any ? 1 : 0;
    }

    /**
     * Marks the chapters the user owns (ids) as assets, the others as to buy.
     */
    public void updateAsset(List<Integer> assetIds) {
        for (ChapterBean bean : chapters) {
            bean.setAsset(assetIds != null && assetIds.contains(bean.mChapterId));
        }
        check();
    }

    /**
     * A chapter of the book finished downloading.
     */
    public void updateDownloadStatus(String bookId, int chapterId) {
        for (ChapterBean bean : chapters) {
            if (bean.checkEquals(bookId, chapterId)) {
                bean.setDownloaded();
                bean.setCheckStatus(2);
            }
        }
        check();
    }

    public void updateDownloadStatusOnResume() {
        BatchDownloaderManager manager = BatchDownloaderManager.instance();
        for (ChapterBean bean : chapters) {
            boolean downloaded = manager.isDownloaded(bean.mBookId, bean.mChapterId, bean.mType);
            if (downloaded) {
                bean.setDownloaded();
            }
            if (downloaded || manager.isTaskExist(bean.mBookId, bean.mChapterId, bean.mType)) {
                bean.setCheckStatus(2);
            } else if (bean.getCheckedStatus() == 2) {
                bean.setCheckStatus(0);
            }
        }
        check();
    }

    /**
     * Queued tasks (queued true) make their chapters unselectable; cleared tasks make them
     * selectable again.
     */
    public void updateSelectionStatus(List<BatchDownloadTask> tasks, boolean queued) {
        if (tasks == null) {
            return;
        }
        for (BatchDownloadTask task : tasks) {
            updateSelectionStatus(task.albumId, task.audioId, queued);
        }
        check();
    }

    /**
     * The task of a chapter left the queue.
     */
    public void updateSelectionStatus(int bookId, int chapterId) {
        updateSelectionStatus(bookId, chapterId, false);
        check();
    }

    private void updateSelectionStatus(int bookId, int chapterId, boolean queued) {
        for (ChapterBean bean : chapters) {
            if (bean.checkEquals(bookId, chapterId)) {
                if (queued || bean.isDownloaded()) {
                    bean.setCheckStatus(2);
                } else {
                    bean.setCheckStatus(0);
                }
            }
        }
    }
}
