/*
 * Runnable behind the refresh entry of the import menu; it starts a local-book scan through the
 * presenter.
 */
package app.bookshelf.presenter;

class RefreshMenuListener implements Runnable {
    final  BookShelfAllBasePresenter presenter;

    RefreshMenuListener(BookShelfAllBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.syncLocalBooks();
    }
}
