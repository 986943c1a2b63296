/*
 * Copies the list's scroll state into ChapterListLayout.scrollState on each state change;
 * per-frame scroll position callbacks are ignored.
 */
package com.torbedor.iReader.ui.view;

import android.widget.AbsListView;

class ChapterScrollListener implements AbsListView.OnScrollListener {
    final ChapterListLayout layout;

    ChapterScrollListener(ChapterListLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        layout.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
    }
}
