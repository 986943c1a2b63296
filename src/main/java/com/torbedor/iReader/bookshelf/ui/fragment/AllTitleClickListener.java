/*
 * Opens the all-books view through the bookshelf fragment's presenter whenever the view it is
 * attached to is clicked.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

class AllTitleClickListener implements View.OnClickListener {

    final BookShelfFragment fragment;

    AllTitleClickListener(BookShelfFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mPresenter.openAllBooks();
    }
}
