package app.batch.selection;

import com.torbedor.iReader.batch.ui.SelectionsFragment;

/**
 * Runs on the UI thread after a download completes. It writes the new status into the data manager
 * and then redraws the list.
 */
class DownloadStatusTask implements Runnable {
    final DownloadStateListener owner;
    final int chapterId;
    final int bookId;

    DownloadStatusTask(DownloadStateListener downloadStateListener, int bookId, int chapterId) {
        this.owner = downloadStateListener;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The view may have detached between posting and running, and the data manager may not
        // exist yet. Either case makes this a no-op.
        if (!this.owner.presenter.isViewAttached() || this.owner.presenter.dataManager == null) {
            return;
        }
        // The data manager takes the book id as a string, so the int book id is converted here.
        this.owner.presenter.dataManager.updateDownloadStatus(String.valueOf(this.bookId), this.chapterId);
        ((SelectionsFragment) this.owner.presenter.getView()).refreshList();
    }
}
