/*
 * Applies one item status change on the UI thread. It first updates the item's row, then,
 * depending on the status value, updates the start/pause-all state, the downloading empty view and
 * the downloaded list.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.model.VoiceDownloadedModel;
import com.torbedor.iReader.batch.ui.DownloadFragment;

class StatusUpdateTask implements Runnable {
    final String bookKey;
    final int itemId;
    final int status;
    final DownloadListPresenter presenter;
    /**
     * Captured when the task is posted; DownloadListPresenter.updateItemStatus always passes
     * false.
     */
    final boolean wasPlaying;

    StatusUpdateTask(DownloadListPresenter presenter, String bookKey, int itemId, int status, boolean isPlaying) {
        this.presenter = presenter;
        this.bookKey = bookKey;
        this.itemId = itemId;
        this.status = status;
        wasPlaying = isPlaying;
    }

    @Override
    public void run() {
        if (!presenter.isViewAttached()) return;

        ((DownloadFragment) presenter.getView()).updateItemStatus(bookKey, itemId, status, 0);
        // The row update above runs for every status; the cases below only add list-wide changes,
        // and unlisted statuses add none.
        switch (status) {
            case -1:
            case 0:
            case 2:
                if (presenter.downloadingModel.isNoRunningTasks()) {
                    ((DownloadFragment) presenter.getView()).updateAllTasksState(true);
                }
                break;
            // Status 4 can empty the downloading list. Unless wasPlaying is set, it also reloads
            // the downloaded entry for this book key, item and request type.
            case 4:
                if (presenter.downloadingModel.isNoRunningTasks()) {
                    ((DownloadFragment) presenter.getView()).updateAllTasksState(true);
                }
                if (presenter.downloadingModel.getNoneFinishTaskCount() == 0) {
                    ((DownloadFragment) presenter.getView()).showDownloadingEmpty();
                }
                if (!wasPlaying) {
                    ((VoiceDownloadedModel) presenter.downloadedModel).loadBookList(bookKey, itemId, presenter.requestType);
                }
                break;
            case 1:
                if (wasPlaying) {
                    ((DownloadFragment) presenter.getView()).updateAllTasksState(false);
                }
                break;
            case -2:
            case 3:
                ((DownloadFragment) presenter.getView()).updateAllTasksState(false);
                break;
        }
    }
}
