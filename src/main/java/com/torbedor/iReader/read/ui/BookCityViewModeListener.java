/*
 * Reacts to state codes from the book-city window by changing the fragment's commonWindow. Code 1
 * shows the window and sets its clickable area from the web view's top. Codes 2 and 3 change its
 * background colour, but only while it is showing. Code 4 posts a ViewRefreshTask to the
 * application handler, so the window is released later on that handler's thread.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.ui.view.bookCityWindow.OnStateChangedListener;

class BookCityViewModeListener implements OnStateChangedListener {
    final BookBrowserFragment fragment;

    BookCityViewModeListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(int mode) {
        // Every code is a no-op while commonWindow is null, so no branch touches a window that is
        // not there.
        if (fragment.commonWindow == null) {
            return;
        }
        switch (mode) {
            case 1:
                fragment.commonWindow.setVisibility(View.VISIBLE);
                fragment.commonWindow.setShowing(true);
                fragment.commonWindow.updateClickableArea(fragment.mCityWebView.getTop());
                break;
            case 2:
                if (fragment.commonWindow.isShowing()) {
                    fragment.commonWindow.setBackgroundColor(APP.getResources().getColor(R.color.search_harf_transparent_bg));
                    break;
                }
                break;
            case 3:
                if (fragment.commonWindow != null && fragment.commonWindow.isShowing()) {
                    fragment.commonWindow.setBackgroundColor(APP.getResources().getColor(R.color.transparent));
                    break;
                }
                break;
            case 4:
                IreaderApplication.getInstance().getHandler().post(new ViewRefreshTask(this));
                break;
        }
    }
}
