package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import com.android.internal.util.Predicate;

import app.bookshelf.presenter.BookShelfMenuPresenter;

/**
 * Handles taps on the "all" title, doing the same as the slide-to-jump gesture.
 */
class AllTitleClickListener implements View.OnClickListener {

    final BookShelfFragment fragment;

    AllTitleClickListener(BookShelfFragment fragment){
        this.fragment = fragment;
        // Boolean.FALSE unboxes to false, so this branch never runs.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        ((BookShelfMenuPresenter) fragment.mPresenter).openAllBooks();
    }
}
