/*
 * Deferred task that the login gate runs for a manual startSync; it calls upload with the saved
 * flag.
 */
package app.cloudsync;

final class UploadRunnable implements Runnable {

    final boolean auto;

    UploadRunnable(boolean auto) {
        this.auto = auto;
    }

    @Override
    public void run() {
        BookshelfCloudSync.upload(auto);
    }

}
