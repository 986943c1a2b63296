/*
 * Passes results of the downloaded-books model to DownloadFragment. A successful delete reloads
 * the book list and hides the deleting indicator, and a failed one only hides it. A loaded list is
 * shown, or the empty view when it has no entries. Every callback does nothing once the view has
 * detached.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.model.DownloadedModel;
import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

class DownloadedModelListener implements DownloadedModel.IDownloadListener {
    final DownloadListPresenter presenter;

    DownloadedModelListener(DownloadListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void deleteSuccessful() {
        if (presenter.isViewAttached()) {
            presenter.downloadedModel.loadBookList();
            ((DownloadFragment) presenter.getView()).showDeleting(false);
        }
    }

    @Override
    public void deleteFailed() {
        if (presenter.isViewAttached()) {
            ((DownloadFragment) presenter.getView()).showDeleting(false);
        }
    }

    @Override
    public void onLoadBookList(List bookList, String storageSpace) {
        if (presenter.isViewAttached()) {
            // An empty list shows the empty view and leaves the stored storageSpace as it was; the
            // value is stored only with a non-empty list.
            if (bookList.isEmpty()) {
                ((DownloadFragment) presenter.getView()).showDownloadedEmpty();
                return;
            }
            presenter.storageSpace = storageSpace;
            ((DownloadFragment) presenter.getView()).showDownloadedList(bookList, storageSpace);
        }
    }

    @Override
    public void onLoadBookListFailed(Exception e) {
        if (presenter.isViewAttached()) {
            LOG.D(DownloadListPresenter.TAG, "onLoadBookListFailed " + e.getMessage());
        }
    }
}
