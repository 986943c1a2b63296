/*
 * Runs on the UI thread after one chapter's task is removed: when a data manager exists, it
 * updates that chapter's selection status by book and chapter id and refreshes the list.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.ui.SelectionsFragment;

class SelectionUpdateTask implements Runnable {
    final BatchDownloadCallback owner;
    final int bookId;
    final int chapterId;

    SelectionUpdateTask(BatchDownloadCallback batchDownloadCallback, int bookId, int chapterId) {
        this.owner = batchDownloadCallback;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.owner.presenter.isViewAttached()) {
            return;
        }
        if (this.owner.presenter.dataManager != null) {
            this.owner.presenter.dataManager.updateSelectionStatus(this.bookId, this.chapterId);
            ((SelectionsFragment) this.owner.presenter.getView()).refreshList();
        }
        ((SelectionsFragment) this.owner.presenter.getView()).updateBubble(this.owner.presenter.downloaderManager.getNoneFinishTaskCount());
    }
}
