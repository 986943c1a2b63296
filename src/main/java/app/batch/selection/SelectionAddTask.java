/*
 * Runs on the UI thread after tasks are enqueued: unless the view is gone or there is no data
 * manager, it marks the given tasks with the true flag in the data manager and refreshes the list.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.ui.SelectionsFragment;

import java.util.List;

class SelectionAddTask implements Runnable {
    final BatchDownloadCallback owner;
    final List tasks;

    SelectionAddTask(BatchDownloadCallback batchDownloadCallback, List list) {
        this.owner = batchDownloadCallback;
        this.tasks = list;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.owner.presenter.isViewAttached() || this.owner.presenter.dataManager == null) {
            return;
        }
        this.owner.presenter.dataManager.updateSelectionStatus(this.tasks, true);
        ((SelectionsFragment) this.owner.presenter.getView()).refreshList();
    }
}
