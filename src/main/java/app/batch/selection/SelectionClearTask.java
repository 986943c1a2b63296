/*
 * Runs on the UI thread after the queue is cleared: when a data manager exists, it marks the
 * cleared tasks with the false flag and refreshes the list.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.ui.SelectionsFragment;

import java.util.ArrayList;

class SelectionClearTask implements Runnable {
    final BatchDownloadCallback owner;
    final ArrayList tasks;

    SelectionClearTask(BatchDownloadCallback batchDownloadCallback, ArrayList arrayList) {
        this.owner = batchDownloadCallback;
        this.tasks = arrayList;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.owner.presenter.isViewAttached()) {
            return;
        }
        if (this.owner.presenter.dataManager != null) {
            this.owner.presenter.dataManager.updateSelectionStatus(this.tasks, false);
            ((SelectionsFragment) this.owner.presenter.getView()).refreshList();
        }
        ((SelectionsFragment) this.owner.presenter.getView()).updateBubble(0);
    }
}
