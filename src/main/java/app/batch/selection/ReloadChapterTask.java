/*
 * Runnable that DetailModelListener.refreshView posts to the UI thread; it reloads the presenter's
 * chapter list unless the view detached first.
 */
package app.batch.selection;

class ReloadChapterTask implements Runnable {
    final DetailModelListener listener;

    ReloadChapterTask(DetailModelListener detailModelListener) {
        listener = detailModelListener;
    }

    @Override
    public void run() {
        if (!listener.presenter.isViewAttached()) return;

        listener.presenter.model.loadChapterListById(listener.presenter.bookId, listener.presenter.requestType);
    }
}
