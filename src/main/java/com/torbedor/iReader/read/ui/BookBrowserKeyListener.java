/*
 * Key listener for the book browser that never consumes anything: onKey returns false, so Android
 * passes each key event on to the next handler.
 */
package com.torbedor.iReader.read.ui;

import android.view.KeyEvent;
import android.view.View;

class BookBrowserKeyListener implements View.OnKeyListener {
    final BookBrowserFragment bookBrowser;

    BookBrowserKeyListener(BookBrowserFragment bookBrowser) {
        this.bookBrowser = bookBrowser;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
