/*
 * Tracks whether the note detail's floating tab strip is pinned and records the outer list's
 * scroll offset, so the fragment can switch its scroll icon. onFixed marks the list as at the top
 * and shows that icon state. onMove clears the data-loaded flag and, while item 0 leads the list,
 * stores that item's top and switches the icon off.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.torbedor.iReader.ui.view.widget.linkageView.LinkageOutRecyclerViewAdapter;

class FloatViewStateListener implements LinkageOutRecyclerViewAdapter.OnFloatViewStateChangeListener {

    final NoteDetailFragment fragment;

    FloatViewStateListener(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFixed(int position) {
        fragment.tabStrip.forceLayout();
        fragment.isScrollToTop = true;
        // A stored offset survives pinning only while isDataLoaded is true; otherwise it resets to
        // zero.
        if (!fragment.isDataLoaded) {
            fragment.scrollOffset = 0;
        }
        fragment.updateScrollIcon(true);
    }

    @Override
    public void onHide() {
        /* empty implementation */
    }

    @Override
    public void onMove(int position) {
        fragment.isDataLoaded = false;
        LinearLayoutManager manager =
                (LinearLayoutManager) (fragment.linkageView.getOutRecyclerView().getLayoutManager());
        // findFirstVisibleItemPosition also counts a partly visible item, so item 0 still matches
        // when scrolled partly off screen, and its getTop is then negative, such as -120 after 120
        // pixels.
        int firstCompletelyVisibleItem = manager.findFirstVisibleItemPosition();
        fragment.scrollOffset = 0;
        if (firstCompletelyVisibleItem == 0) {
            View firstView = manager.findViewByPosition(firstCompletelyVisibleItem);
            if (firstView != null) {
                fragment.scrollOffset = firstView.getTop();
            }
            fragment.isScrollToTop = false;
            fragment.updateScrollIcon(false);
        }
    }
}
