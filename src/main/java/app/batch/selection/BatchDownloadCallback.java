/*
 * Relays batch download queue events to the selections screen. Each callback returns at once if
 * the presenter has no attached view. Otherwise it wraps the event in a Runnable and posts it to
 * the fragment's activity with runOnUiThread. Enqueued tasks go to SelectionAddTask, skipped tasks
 * to SelectionRefreshTask, a removed chapter to SelectionUpdateTask and a cleared queue to
 * SelectionClearTask. Those tasks reach the presenter through this object and check the view again
 * when they run, because it can detach between posting and running.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.core.download.logic.BatchDownloadTask;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;

import java.util.ArrayList;
import java.util.List;

class BatchDownloadCallback implements BatchDownloaderManager.TaskEnqueueObserver {
    /**
     * The posted tasks read the presenter through their owner field.
     */
    final SelectionsPresenter presenter;

    BatchDownloadCallback(SelectionsPresenter selectionsPresenter) {
        this.presenter = selectionsPresenter;
    }

    @Override // com.torbedor.iReader.core.download.logic.BatchDownloaderManager.TaskEnqueueObserver
    public void onTasksEnqueued(List<BatchDownloadTask> list) {
        if (!this.presenter.isViewAttached()) {
            return;
        }
        ((SelectionsFragment) this.presenter.getView()).getActivity().runOnUiThread(new SelectionAddTask(this, list));
    }

    @Override // com.torbedor.iReader.core.download.logic.BatchDownloaderManager.TaskEnqueueObserver
    public void onTasksSkipped(List<BatchDownloadTask> list) {
        if (!this.presenter.isViewAttached()) {
            return;
        }
        ((SelectionsFragment) this.presenter.getView()).getActivity().runOnUiThread(new SelectionRefreshTask(this));
    }

    /**
     * The book id and chapter id are passed through unchanged to SelectionUpdateTask.
     */
    @Override // com.torbedor.iReader.core.download.logic.BatchDownloaderManager.TaskEnqueueObserver
    public void onTaskRemoved(int bookId, int chapterId) {
        if (!this.presenter.isViewAttached()) {
            return;
        }
        ((SelectionsFragment) this.presenter.getView()).getActivity().runOnUiThread(new SelectionUpdateTask(this, bookId, chapterId));
    }

    @Override // com.torbedor.iReader.core.download.logic.BatchDownloaderManager.TaskEnqueueObserver
    public void onTasksCleared(ArrayList<BatchDownloadTask> arrayList) {
        if (!this.presenter.isViewAttached()) {
            return;
        }
        ((SelectionsFragment) this.presenter.getView()).getActivity().runOnUiThread(new SelectionClearTask(this, arrayList));
    }
}
