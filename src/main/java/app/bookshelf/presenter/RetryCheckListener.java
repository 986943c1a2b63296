/*
 * Footer listener for the local-book check-failed prompt: it keeps the book the dialog was shown
 * for, and button 11 starts the presenter's delete task on that book.
 */
package app.bookshelf.presenter;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.bookshelf.model.BookInfo2;

class RetryCheckListener implements IDefaultFooterListener {
    final BookShelfBasePresenter presenter;
    final BookInfo2 book;

    RetryCheckListener(BookShelfBasePresenter presenter, BookInfo2 book) {
        this.presenter = presenter;
        this.book = book;
    }

    @Override
    public void onEvent(int which, Object object) {
        if (11 == which) {
            presenter.startTask(book);
        }
    }
}
