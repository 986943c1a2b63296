/*
 * Deferred task that checkAndDownload hands to the login gate; it calls download with the saved
 * auto flag.
 */
package app.cloudsync;

final class DownloadRunnable implements Runnable {

    final boolean auto;

    DownloadRunnable(boolean auto) {
        this.auto = auto;
    }

    @Override
    public void run() {
        BookshelfCloudSync.download(auto);
    }

}
