/*
 * Reacts to font-size picks: a picked index resizes the reading text through the fragment's config
 * changer, and a picked name opens the font window instead.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.view.listener.ValueSelectListener;

class BookBrowserFontSizeListener implements ValueSelectListener {
    final BookBrowserFragment bookBrowser;

    BookBrowserFontSizeListener(BookBrowserFragment bookBrowser) {
        this.bookBrowser = bookBrowser;
    }

    @Override
    public void onIndexSelected(int index) {
        bookBrowser.configChanger.sizeTo(index);
        // Gives the same changer to the highlighter again after resizing, so it works with the
        // updated settings.
        bookBrowser.highLighter.setConfigChanger(bookBrowser.configChanger);

    }

    @Override
    public void onNameSelected(String name) {
        bookBrowser.showFontWindow();
    }
}
