package app.batch.selection;

import com.torbedor.iReader.batch.ui.SelectionsFragment;

/**
 * Runs on the UI thread after a download completes. It writes the new status into the data manager
 * and then redraws the list.
 */
class DownloadStatusTask implements Runnable {
    final DownloadStateListener owner;
    final int status;
    final int taskId;

    DownloadStatusTask(DownloadStateListener downloadStateListener, int i, int i2) {
        this.owner = downloadStateListener;
        this.taskId = i;
        this.status = i2;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The view may have detached between posting and running, and the data manager may not
        // exist yet. Either case makes this a no-op.
        if (!this.owner.presenter.isViewAttached() || this.owner.presenter.dataManager == null) {
            return;
        }
        // The data manager keys download status by string, so the int task id is converted here.
        this.owner.presenter.dataManager.updateDownloadStatus(String.valueOf(this.taskId), this.status);
        ((SelectionsFragment) this.owner.presenter.getView()).refreshList();
    }
}
