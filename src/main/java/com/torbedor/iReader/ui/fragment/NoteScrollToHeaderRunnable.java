/*
 * Scrolls the first tab's RecyclerView so a given view moves up under the title area. It computes
 * the distance from the view's bottom, the list's on-screen top and the bar heights. It then
 * attaches a NoteScrollStateListener that adjusts the result once the scroll is idle.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageRecyclerViewPagerTab;

class NoteScrollToHeaderRunnable implements Runnable {
    final NoteDetailFragment fragment;
    final View view;
    final int offset;

    NoteScrollToHeaderRunnable(NoteDetailFragment fragment, View view, int offset) {
        this.fragment = fragment;
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void run() {
        LinkageRecyclerViewPagerTab tab = fragment.tabs
                .get(0);
        RecyclerView rv = tab.getRecyclerView();
        int[] location = new int[2];
        rv.getLocationOnScreen(location);
        // delY = view bottom - (offset - list top) + dp_48 + title bar height, plus the status bar
        // when immersive; bottom 600, offset 400, top 150 and bars 96 + 144 give 600 - 250 + 240 =
        // 590.
        int delY = view.getBottom()
                - (offset - location[1])
                + (PluginRely.getDimen(R.dimen.dp_48) + PluginRely.getDimen(R.dimen.general_titlebar_height)
                + ((fragment.getIsImmersive()) ? PluginRely.getStatusBarHeight() : 0));
        // The listener is added before smoothScrollBy so it sees the idle state that ends this
        // scroll; it receives the same location array and delY.
        rv.addOnScrollListener(
                new NoteScrollStateListener(
                        this,
                        rv,
                        location,
                        delY
                )
        );
        rv.smoothScrollBy(0, delY);
    }
}
