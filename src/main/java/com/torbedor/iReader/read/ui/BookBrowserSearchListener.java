/*
 * Forwards search progress events from the reader's searcher to the search window, but only while
 * the fragment's window controller holds one. Each callback looks the window up again, so events
 * that arrive when no search window exists are dropped.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowReadSearch;

class BookBrowserSearchListener implements Searcher.OnSearchListener {
    final BookBrowserFragment fragment;

    BookBrowserSearchListener(BookBrowserFragment bookbrowserfragment) {
        fragment = bookbrowserfragment;
    }

    /**
     * Returns the window stored under this fixed id only if it is a WindowReadSearch; if it is
     * missing or of another type, null is returned and every callback treats that as nothing to
     * notify.
     */
    private WindowReadSearch getSearchWindow() {
        AbsWindow aview = fragment.mControl.getWindow(0x2faf0800);
        if (aview instanceof WindowReadSearch) {
            return (WindowReadSearch) aview;
        } else {
            return null;
        }
    }

    @Override
    public void onSearchChange() {
        WindowReadSearch windowreadsearch = getSearchWindow();
        if (windowreadsearch != null) {
            windowreadsearch.onSearchChange();
        }
    }

    @Override
    public void onSearchComplete(boolean flag, boolean flag1) {
        WindowReadSearch windowreadsearch = getSearchWindow();
        // A true flag ends the search and passes flag1 on to onSearchEnd; a false flag reports
        // success through onSearchOK.
        if (windowreadsearch != null)
            if (flag)
                windowreadsearch.onSearchEnd(flag1);
            else
                windowreadsearch.onSearchOK();
    }

    @Override
    public void onSearchStart() {
        WindowReadSearch windowreadsearch = getSearchWindow();
        if (windowreadsearch != null) {
            windowreadsearch.onSearchStart();
        }
    }
}
