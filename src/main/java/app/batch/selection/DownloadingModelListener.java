/*
 * Passes the in-progress download list to DownloadFragment and forwards item updates and the
 * all-deleted event to DownloadListPresenter.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.model.DownloadingModel;
import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

class DownloadingModelListener implements DownloadingModel.IDownloadingListener {
    final DownloadListPresenter presenter;

    DownloadingModelListener(DownloadListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadDownloadingList(List bookList, int taskCount) {
        if (presenter.isViewAttached()) {
            // The list goes to the view even when it is empty, and the empty view is then shown on
            // top. The no-running-tasks flag is set in both cases.
            LOG.D(DownloadListPresenter.TAG, "onLoadDownloadingList " + bookList.size());
            ((DownloadFragment) presenter.getView()).showDownloadingList(bookList);
            if (bookList.isEmpty()) {
                ((DownloadFragment) presenter.getView()).showDownloadingEmpty();
            }
            ((DownloadFragment) presenter.getView()).setNoRunningTasks(presenter.downloadingModel.isNoRunningTasks());
        }
    }

    @Override
    public void onLoadIngListFailed() {
        if (presenter.isViewAttached()) {
            LOG.D(DownloadListPresenter.TAG, "onLoadIngListFailed ");
        }
    }

    @Override
    public void updateItem(int bookId, int chapterId, int position) {
        // Unlike the list callbacks, this method and onAllFilesDeleted forward without checking
        // view attachment.
        presenter.updateItemStatus(bookId, chapterId, position);
    }

    @Override
    public void onAllFilesDeleted() {
        presenter.updateEmptyView();
    }
}
