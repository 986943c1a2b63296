/*
 * Reapplies saved state from a bundle to the fragment's views. The outer list and three tab lists
 * get their scroll positions back, the pager returns to the saved tab, and the note being edited
 * is restored.
 */
package com.torbedor.iReader.cloud3.fragment;

import android.os.Bundle;

import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.ui.view.widget.linkageView.LinkageRecyclerViewPagerTab;

class RestoreStateRunnable implements Runnable {

    final Bundle bundle;
    final BookNoteDetailFragment fragment;

    RestoreStateRunnable(BookNoteDetailFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        fragment.restoreScrollPosition(bundle, fragment.linkageView.getOutRecyclerView(),
                "outerScrollY", "outerPosition");

        // Tab indexes 0, 1 and 2 are paired with the line, note and mark keys, so the fragment
        // must already have at least three tabs.
        fragment.restoreScrollPosition(bundle, fragment.tabs.get(0).getRecyclerView(),
                "lineScrollY", "linePosition");

        fragment.restoreScrollPosition(bundle, fragment.tabs.get(1).getRecyclerView(),
                "noteScrollY", "notePosition");

        fragment.restoreScrollPosition(bundle, fragment.tabs.get(2).getRecyclerView(),
                "markScrollY", "markPosition");

        // A missing curTab key reads as 0 and selects the first tab; false switches without a
        // smooth scroll.
        int tab = bundle.getInt("curTab");
        fragment.viewPager.setCurrentItem(tab, false);

        // A missing curEditHighLight yields null, which clears any note being edited.
        fragment.editingNote = (IdeaItem) bundle.getSerializable("curEditHighLight");
        fragment.editPosition = bundle.getInt("curEditPosition");
    }
}
