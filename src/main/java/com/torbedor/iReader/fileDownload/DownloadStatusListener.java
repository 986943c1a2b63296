package com.torbedor.iReader.fileDownload;

/**
 * Told of each status broadcast of a book download: the book, the action
 * ("com.torbedor.iReader.download.Start", ".Change", ".Finish", ...) and, for ".Change", the
 * percentage done.
 */
public interface DownloadStatusListener {
    void onDownloadStatusChanged(int bookId, String action, float percent);
}
