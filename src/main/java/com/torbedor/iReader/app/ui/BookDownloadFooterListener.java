/*
 * Footer handler for a dialog about a downloaded book. For event id 11 it either warns that there
 * is no network or deletes the local book, posts MSG_SENDBOOK_ADD_BOOK and opens the book's store
 * detail page through PluginRouter using its mBookID. For any id it then clears the app's stored
 * re-download book item.
 */
package com.torbedor.iReader.app.ui;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class BookDownloadFooterListener implements IDefaultFooterListener {
    final ActivityBase activity;
    final BookItem bookItem;

    BookDownloadFooterListener(ActivityBase activity, BookItem bookItem) {
        this.activity = activity;
        this.bookItem = bookItem;
    }

    @Override
    public void onEvent(int id, Object object) {
        if (id == 11) {
            // A net type of -1 is handled as offline, so the book is kept and only a toast is
            // shown.
            if (Device.getCurrentNetType() == -1) {
                APP.showToast(APP.getString(R.string.no_net));
            } else {
                BaseBook.deleteBook2(bookItem);
                APP.sendEmptyMessage(MSG.MSG_SENDBOOK_ADD_BOOK);
                String url = "ireaderpro://native/bookstore/book_detail?bookId=" + bookItem.mBookID;
                PluginRouter.openUrl(activity, url, null);
            }
        }
        // Runs for every event id and in the offline case too, so the stored item is cleared
        // whichever button was pressed.
        APP.setReDownloadBookItem(null);
    }
}
