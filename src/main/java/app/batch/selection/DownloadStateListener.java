/*
 * Keeps the selections presenter's count of unfinished downloads current as chapter downloads
 * change state. Every event calls updateNoneFinishCount, except that a fee cancellation is counted
 * only for the book the presenter shows. When a view is attached, a completed chapter also posts
 * DownloadStatusTask to the UI thread, which updates that chapter's download status in the data
 * manager and redraws the list. The count update runs before the attachment check, so it happens
 * even with no view.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.plugin.PluginRely;

class DownloadStateListener implements PluginRely.OnDownloadStateChangedListener {
    final SelectionsPresenter presenter;

    DownloadStateListener(SelectionsPresenter selectionsPresenter) {
        this.presenter = selectionsPresenter;
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onLoadTasker(int bookId, int chapterId) {
        this.presenter.updateNoneFinishCount();
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onStart(int bookId, int chapterId) {
        this.presenter.updateNoneFinishCount();
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onProgressChanged(int bookId, int chapterId, int progress) {
        this.presenter.updateNoneFinishCount();
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onWait(int bookId, int chapterId) {
        this.presenter.updateNoneFinishCount();
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onCompleted(int bookId, int chapterId) {
        this.presenter.updateNoneFinishCount();
        if (!this.presenter.isViewAttached()) {
            return;
        }
        ((SelectionsFragment) this.presenter.getView()).getActivity().runOnUiThread(new DownloadStatusTask(this, bookId, chapterId));
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onCancelFee(int bookId, int chapterId) {
        // This is the only handler that filters by book: a cancellation for any book other than
        // presenter.bookId leaves the count untouched.
        if (bookId != this.presenter.bookId) {
            return;
        }
        this.presenter.updateNoneFinishCount();
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onError(int bookId, int chapterId, Exception exc) {
        // The exception is not logged or shown; the error only triggers a recount.
        this.presenter.updateNoneFinishCount();
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onStop(int bookId, int chapterId) {
        this.presenter.updateNoneFinishCount();
    }
}
