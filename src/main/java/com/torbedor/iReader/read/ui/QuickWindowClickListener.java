/*
 * Handles clicks in the quick jump window shown after a search. It can step through result pages
 * using the searcher, close the window, or close it and go back to either the saved reading
 * position or the search window.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.window.WindowReadQuick;

// 搜索快速跳转窗口的前后页/关闭/还原按钮。
class QuickWindowClickListener implements View.OnClickListener {
    private final BookBrowserFragment fragment;
    private final WindowReadQuick window;

    QuickWindowClickListener(BookBrowserFragment fragment, WindowReadQuick window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        // A null view is treated as a request to close.
        if (view == null) {
            window.close();
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.iv_pre:
                fragment.searcher.gotoPrevPage();
                break;
            case R.id.iv_next:
                fragment.searcher.gotoNextPage();
                break;
            case R.id.iv_close:
                window.close();
                break;
            case R.id.tv_restore_position:
                window.close();
                // The jump happens only when the book returns a non-null current path; otherwise
                // the window just closes.
                String pos = fragment.book.getCurrentPath();
                if (pos != null) {
                    fragment.book.gotoPosition(pos);
                }
                break;
            case R.id.tv_restore_search:
                window.close();
                // The window is closed before showSearchWindow(true), so the two windows are not
                // open at the same time.
                fragment.showSearchWindow(true);
                break;
        }
    }
}
