/*
 * Click listener that marks the fragment's data as loaded, moves the pager to its first page
 * without animation, then calls toggleScrollToTop(false).
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class NoteShowFirstTabListener implements View.OnClickListener {
    final NoteDetailFragment fragment;

    NoteShowFirstTabListener(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.isDataLoaded = true;
        fragment.viewPager.setCurrentItem(0, false);
        fragment.toggleScrollToTop(false);
    }
}
