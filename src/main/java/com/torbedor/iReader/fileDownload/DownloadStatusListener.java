package com.torbedor.iReader.fileDownload;

/**
 * Told of each change of a download's status (DownloadTask.STATE_* values).
 */
public interface DownloadStatusListener {
    void onDownloadStatusChanged(String filePath, int status);
}
