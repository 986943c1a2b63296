/*
 * Handles a shelf item tap on the move-to screen. A non-null book closes the screen, then switches
 * FolderManager using the book's codeKey and lastChapter. A null book is ignored.
 */
package app.bookshelf.presenter;

import adapter.ShelfItemAdapter;
import app.cloudsync.FolderManager;
import app.bookshelf.model.BookInfo2;

class MoveToCallback implements ShelfItemAdapter.ShelfItemListener {

    final BookShelfMoveToPresenter presenter;

    MoveToCallback(BookShelfMoveToPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(BookInfo2 book) {
        if (book != null) {
            presenter.finishFragment();
            FolderManager.switchFolder(book.codeKey, book.lastChapter);
        }
    }
}
