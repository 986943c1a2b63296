/*
 * createTab gives this to every tab as its load listener; loadMore has an empty body, so reaching
 * the end of a list loads nothing more.
 */
package com.torbedor.iReader.cloud3.fragment;

import com.torbedor.iReader.ui.view.widget.linkageView.LinkageInnerRecyclerView;

class LoadMoreListener implements LinkageInnerRecyclerView.OnLoadListener {
    final BookNoteDetailFragment fragment;

    LoadMoreListener(BookNoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadMore() {
    }
}
