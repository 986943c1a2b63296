/*
 * Connects the outer adapter's pager holder lifecycle to the fragment. Creation binds tabs to the
 * pager, and each bind records the pager, binds tabs if tabsInitialized is still false, and then
 * fills them.
 */
package com.torbedor.iReader.cloud3.fragment;

import com.torbedor.iReader.ui.view.widget.linkageView.LinkageOutRecyclerViewAdapter;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageViewPager;

class ViewPagerHolderListener implements LinkageOutRecyclerViewAdapter.IViewPagerHolderListener {

    final BookNoteDetailFragment fragment;

    ViewPagerHolderListener(BookNoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewPagerHolderCreate(LinkageViewPager viewPager) {
        fragment.bindTabs(viewPager);
    }

    @Override
    public void onViewPagerHolderBind(LinkageViewPager viewPager) {
        fragment.viewPager = viewPager;

        // Once tabsInitialized is true, bindTabs is skipped, while fillTabs runs on every bind.
        if (!fragment.tabsInitialized) {
            fragment.bindTabs(viewPager);
        }

        fragment.fillTabs(viewPager);
    }

    @Override
    public void onViewPagerHolderUnbind() {
        //ignore
    }
}
