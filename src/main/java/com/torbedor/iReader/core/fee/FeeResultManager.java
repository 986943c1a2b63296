package com.torbedor.iReader.core.fee;

import app.download.DownloadManager;

/**
 * The last finished fee session, kept for the reader to pick up when it comes back: the file and
 * URL of a paid download that may start, and the auto-order choice made on the fee screen.
 */
public class FeeResultManager {
    private static FeeResultManager instance;

    private boolean hasResult;
    private String filePath;
    private String downloadUrl;
    private boolean downloadStarted;
    private boolean autoOrderChanged;
    private int autoOrder;

    private FeeResultManager() {
    }

    public static FeeResultManager getInstance() {
        if (instance == null) {
            synchronized (FeeResultManager.class) {
                if (instance == null) instance = new FeeResultManager();
            }
        }
        return instance;
    }

    /**
     * An auto-order choice pending in AutoOrderManager is taken along with the result.
     */
    public synchronized void setResult(String filePath, String downloadUrl, boolean downloadStarted) {
        this.hasResult = true;
        this.filePath = filePath;
        this.downloadUrl = downloadUrl;
        this.downloadStarted = downloadStarted;
        AutoOrderManager orderManager = AutoOrderManager.getInstance();
        this.autoOrderChanged = orderManager.getBookId() != 0;
        this.autoOrder = autoOrderChanged ? orderManager.computeAutoOrderType() : 0;
    }

    public synchronized boolean hasResult() {
        return hasResult;
    }

    public synchronized boolean isAutoOrderChanged() {
        return autoOrderChanged;
    }

    public synchronized int getAutoOrder() {
        return autoOrder;
    }

    public synchronized boolean isDownloadStarted() {
        return downloadStarted;
    }

    public synchronized String getFilePath() {
        return filePath;
    }

    public synchronized String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * The reader was waiting for a chapter, so a whole-book download that the fee started is
     * cancelled and the result dropped.
     */
    public synchronized void cancelChapterFee() {
        if (downloadStarted && filePath != null) {
            DownloadManager.getInstance().cancelTask(filePath);
        }
        clearResult();
    }

    public synchronized void clearResult() {
        hasResult = false;
        filePath = null;
        downloadUrl = null;
        downloadStarted = false;
        autoOrderChanged = false;
        autoOrder = 0;
    }

    public void release() {
        clearResult();
    }
}
