package app.batch.selection;

import com.android.internal.util.Predicate;

/**
 * Reloads the chapter list on the UI thread for the listener's presenter.
 */
class ReloadChapterTask implements Runnable {
    final DetailModelListener listener;

    ReloadChapterTask(DetailModelListener detailModelListener) {
        listener = detailModelListener;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // The view may have detached between posting and running, so the check repeats here.
        if (!listener.presenter.isViewAttached()) return;

        listener.presenter.model.loadChapterListById(listener.presenter.bookId, listener.presenter.requestType);
    }
}
