package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import app.bookshelf.presenter.BookShelfMenuPresenter;

/**
 * Handles taps on the "all" title, doing the same as the slide-to-jump gesture.
 */
class AllTitleClickListener implements View.OnClickListener {

    final BookShelfFragment fragment;

    AllTitleClickListener(BookShelfFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((BookShelfMenuPresenter) fragment.mPresenter).openAllBooks();
    }
}
