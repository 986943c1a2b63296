package com.torbedor.iReader.batch.model;

/**
 * One row of the batch download screens (a chapter or an album): its ids and names, its download
 * status (the BatchDownloadTask status codes: 4 finished, -1 error, ...) and its check state
 * (0 unchecked, 1 checked, 2 not selectable).
 */
public abstract class DownloadData<T> {
    public int mCheckStatus;
    public int downloadStatus;
    private boolean asset = true;

    public abstract String getBookId();

    public abstract String getBookName();

    public abstract int getChapterId();

    public abstract String getChapterName();

    public abstract int getType();

    public abstract String getFileSize();

    public int getCheckedStatus() {
        return mCheckStatus;
    }

    public void setCheckStatus(int status) {
        mCheckStatus = status;
    }

    public boolean isAsset() {
        return asset;
    }

    public void setAsset(boolean isAsset) {
        asset = isAsset;
    }

    public void setDownloaded() {
        downloadStatus = 4;
    }

    public void setNeedsDownload() {
        downloadStatus = 0;
    }

    public boolean checkEquals(T other) {
        if (!(other instanceof DownloadData)) {
            return false;
        }
        DownloadData<?> data = (DownloadData<?>) other;
        return checkEquals(data.getBookId(), data.getChapterId());
    }

    public boolean checkEquals(String bookId, int chapterId) {
        return bookId != null && bookId.equals(getBookId()) && chapterId == getChapterId();
    }

    public boolean checkEquals(int bookId, int chapterId) {
        return checkEquals(String.valueOf(bookId), chapterId);
    }
}
