package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * Stores the book's new id (set by the fragment just before) in the shelf database, off the main
 * thread.
 */
class BookIdUpdateTask implements Runnable {
    final BookBrowserFragment fragment;

    BookIdUpdateTask(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.book != null && fragment.book.getBookItem() != null) {
            DBAdapter.getInstance().updateBook(fragment.book.getBookItem());
        }
    }
}
