/*
 * Footer listener for the open-failed prompt: on button 11 it finds the book whose uuid equals the
 * failed path in the shelf's current list and starts the presenter's delete task for it.
 */
package app.bookshelf.presenter;

import android.text.TextUtils;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.concurrent.CopyOnWriteArrayList;

import app.bookshelf.model.BookInfo2;
import app.cloudsync.BookShelf;

class OpenFailRetryListener implements IDefaultFooterListener {
    final BookShelfBasePresenter presenter;
    final String path;

    OpenFailRetryListener(BookShelfBasePresenter presenter, String path) {
        this.presenter = presenter;
        this.path = path;
    }

    @Override
    public void onEvent(int which, Object object) {
        if (11 == which) {
            // Iterating a CopyOnWriteArrayList works on a snapshot, so changes made elsewhere
            // during the loop do not disturb it.
            CopyOnWriteArrayList<BookInfo2> list = BookShelf.getInstance().getCurrentList(presenter.getFragment2().hasMultipleBooks());
            if (list == null) {
                return;
            }
            // Only the first matching book is passed on; with no match nothing starts.
            for (BookInfo2 book : list) {
                if (TextUtils.equals(book.uuid, path)) {
                    presenter.startTask(book);
                    break;
                }
            }

        }
    }
}
