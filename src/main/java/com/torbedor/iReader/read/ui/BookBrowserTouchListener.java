/*
 * Touch listener for the book browser that never consumes anything: onTouch returns false, so
 * Android passes each touch event on to the next handler.
 */
package com.torbedor.iReader.read.ui;

import android.view.MotionEvent;
import android.view.View;

class BookBrowserTouchListener implements View.OnTouchListener {
    final BookBrowserFragment bookBrowser;

    BookBrowserTouchListener(BookBrowserFragment bookBrowser) {
        this.bookBrowser = bookBrowser;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
