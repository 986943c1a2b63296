package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.app.APP;

/**
 * Opens a book off the main thread: the file first, then its saved position. The reader is told
 * the outcome by message: 90004 when the book is open, 90003 (error view) when it failed.
 */
public class OpenBookTask implements Runnable {
    static final int MSG_BOOK_OPENED = 90004;
    static final int MSG_OPEN_FAILED = 90003;

    private final BaseBook book;

    public OpenBookTask(BaseBook book) {
        this.book = book;
    }

    @Override
    public void run() {
        boolean opened = book.openBook() == BaseBook.RESULT_OK && book.isLocked();
        APP.sendEmptyMessage(opened ? MSG_BOOK_OPENED : MSG_OPEN_FAILED);
    }
}
