package app.bookshelf.presenter;

import com.android.internal.util.Predicate;

/**
 * Refresh menu action; starts a local book rescan through the presenter.
 */
class RefreshMenuListener implements Runnable {
    final  BookShelfAllBasePresenter presenter;

    RefreshMenuListener(BookShelfAllBasePresenter presenter) {
        this.presenter = presenter;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        presenter.syncLocalBooks();
    }
}
