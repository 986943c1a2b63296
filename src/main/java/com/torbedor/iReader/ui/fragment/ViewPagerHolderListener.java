/*
 * Links the outer list's view-pager holder lifecycle to the note detail fragment. Creation sets up
 * tabs on the new pager; binding records the pager, sets tabs up only when needed, then updates
 * them.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.view.widget.linkageView.LinkageOutRecyclerViewAdapter;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageViewPager;

class ViewPagerHolderListener implements LinkageOutRecyclerViewAdapter.IViewPagerHolderListener {

    final NoteDetailFragment fragment;

    ViewPagerHolderListener(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewPagerHolderCreate(LinkageViewPager vp) {
        fragment.setupTabs(vp);
    }

    @Override
    public void onViewPagerHolderBind(LinkageViewPager vp) {
        fragment.viewPager = vp;
        // setupTabs runs on bind only while tabsInitialized is false, while updateTabs runs on
        // every bind.
        if (!fragment.tabsInitialized) {
            fragment.setupTabs(vp);
        }
        fragment.updateTabs(vp);
    }

    @Override
    public void onViewPagerHolderUnbind() {
        /* empty implementation */
    }
}
