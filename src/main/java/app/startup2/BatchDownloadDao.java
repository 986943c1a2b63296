package app.startup2;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.BookBrowserLauncher;
import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

/**
 * Opens a book a scheme link names: from the shelf when its file is there, otherwise through the
 * book's read page (the button-info url), which downloads and opens it.
 */
final class BatchDownloadDao {

    private BatchDownloadDao() {
    }

    static void openBook(final String url, int bookId) {
        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
        if (book != null && FILE.isExist(book.mFile)) {
            BookBrowserLauncher.startBookItem(book, -1);
            return;
        }
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                OnlineLauncher.openUrl(url);
            }
        });
    }
}
