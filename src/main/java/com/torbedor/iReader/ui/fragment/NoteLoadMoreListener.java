/*
 * Relays the inner recycler view's load-more callback to the fragment's presenter for the page
 * position fixed at construction, and does nothing while the presenter is null.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.view.widget.linkageView.LinkageInnerRecyclerView;

class NoteLoadMoreListener implements LinkageInnerRecyclerView.OnLoadListener {
    final NoteDetailFragment fragment;
    final int position;

    NoteLoadMoreListener(NoteDetailFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void loadMore() {
        if (fragment.mPresenter != null) {
            fragment.mPresenter.loadMore(position);
        }
    }
}
