package com.torbedor.iReader.core.download.logic;

/**
 * Resumes the restored downloads a few seconds after start-up.
 */
class DelayedInitRunnable implements Runnable {
    final BatchDownloaderManager manager;

    DelayedInitRunnable(BatchDownloaderManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.restartDownloadListWithCheckNetwork(false);
    }
}
