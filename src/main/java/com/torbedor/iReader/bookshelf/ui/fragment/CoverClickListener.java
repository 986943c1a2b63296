/*
 * On a cover click, passes the fragment's current book, which is null on an empty shelf, and its
 * cover view to the presenter.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

class CoverClickListener implements View.OnClickListener {

    final BookShelfFragment fragment;

    CoverClickListener(BookShelfFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mPresenter.onCoverClick(fragment.currentBook, fragment.coverView);
    }

}
