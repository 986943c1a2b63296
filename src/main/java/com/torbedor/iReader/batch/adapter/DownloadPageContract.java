package com.torbedor.iReader.batch.adapter;

/**
 * What a list of the download screen needs from the page that shows it.
 */
public final class DownloadPageContract {
    private DownloadPageContract() {
    }

    public interface DownloadPageHost {
        BatchViewManager getView();
    }
}
