/*
 * Tab strip click handler for the note detail pager: it first stops any scroll of the outer
 * linkage recycler view when one exists, then switches the pager to the tapped tab without
 * animation.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.view.booklibrary.SlidingCenterTabStrip;

class NoteTabClickListener implements SlidingCenterTabStrip.OnTabClickListener {
    final NoteDetailFragment fragment;

    NoteTabClickListener(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabClick(int position) {
        if (fragment.linkageView != null && fragment.linkageView.getOutRecyclerView() != null) {
            fragment.linkageView.getOutRecyclerView().stopScroll();
        }
        int cur = fragment.viewPager.getCurrentItem();
        if (Math.abs(cur - position) < 2) {
            fragment.viewPager.setCurrentItem(position, false);
        } else {
            fragment.viewPager.setCurrentItem(position, false);
        }
    }
}
