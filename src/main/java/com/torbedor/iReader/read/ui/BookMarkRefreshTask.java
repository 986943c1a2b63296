/*
 * Runnable posted by RestoreResultCallback that copies the book's bookmarks into the highlighter
 * and redraws the current page; it does nothing unless both the highlighter and the book are set.
 */
package com.torbedor.iReader.read.ui;

class BookMarkRefreshTask implements Runnable {
    final RestoreResultCallback callback;

    BookMarkRefreshTask(RestoreResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.fragment.highLighter != null && callback.fragment.book != null) {
            callback.fragment.highLighter.setBookMarks(callback.fragment.book.getBookMarks());
            callback.fragment.layoutCore.onRefreshPage(false);
        }
    }
}
