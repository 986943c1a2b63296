package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import com.android.internal.util.Predicate;

import app.bookshelf.presenter.BookShelfMenuPresenter;

/**
 * Opens or acts on whatever book is current at click time; that book may be null when the shelf is
 * empty.
 */
class CoverClickListener implements View.OnClickListener {

    final BookShelfFragment fragment;

    CoverClickListener(BookShelfFragment fragment){
        this.fragment = fragment;
        // Boolean.FALSE unboxes to false, so this branch never runs.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        ((BookShelfMenuPresenter) fragment.mPresenter).onCoverClick(fragment.currentBook, fragment.coverView);
    }

}
