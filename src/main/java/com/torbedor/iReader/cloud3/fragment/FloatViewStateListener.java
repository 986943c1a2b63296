/*
 * Drives the visibility of the fragment's toolbar title from the float view's state: fixing the
 * view makes the title fully opaque and forces a tab strip relayout.
 */
package com.torbedor.iReader.cloud3.fragment;

import com.torbedor.iReader.ui.view.widget.linkageView.LinkageOutRecyclerViewAdapter;

class FloatViewStateListener implements LinkageOutRecyclerViewAdapter.OnFloatViewStateChangeListener {

    final BookNoteDetailFragment fragment;

    FloatViewStateListener(BookNoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFixed(int y) {
        fragment.tabStrip.forceLayout();
        fragment.mToolbar.setTitleAlpha(1.f);
    }

    @Override
    public void onMove(int offset) {
        // Offsets below headHeight leave the alpha as it was; onMove only ever hides the title.
        if (offset >= fragment.headHeight) {
            fragment.mToolbar.setTitleAlpha(0.f);
        }
    }

    @Override
    public void onHide() {
    }
}
