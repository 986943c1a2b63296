/*
 * Switches the note tab pager to the tapped tab, doing nothing while the fragment has no
 * presenter.
 */
package com.torbedor.iReader.cloud3.fragment;

import com.torbedor.iReader.ui.view.widget.linkageView.slidingBar.SlidingTabStrip;

class NoteTabClickListener implements SlidingTabStrip.DelegateTabClickListener {

    final BookNoteDetailFragment fragment;

    NoteTabClickListener(BookNoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabClick(int position) {
        if (fragment.mPresenter == null) {
            return;
        }

        // When the tap changes tabs, the outer recycler view's running scroll is stopped first so
        // it does not keep moving under the new page; tapping the current tab skips this.
        if (position != fragment.tabStrip.getViewPager().getCurrentItem()) {
            if (fragment.linkageView != null && fragment.linkageView.getOutRecyclerView() != null) {
                fragment.linkageView.getOutRecyclerView().stopScroll();
            }
        }

        if (fragment.tabStrip != null && fragment.tabStrip.getViewPager() != null) {
            fragment.tabStrip.getViewPager().setCurrentItem(position);
        }
    }

    @Override
    public void onEmptyDoubleClick() {
    }
}
