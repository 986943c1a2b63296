package com.torbedor.iReader.bookshelf.ui.fragment;

import com.android.internal.util.Predicate;

import app.bookshelf.presenter.BookShelfMoveToPresenter;

/**
 * Task for the "home" entry, added only when the current folder id is not 1.
 */
class HomeFolderRunnable implements Runnable {

    final BookShelfMoveToFragment fragment;
    HomeFolderRunnable(BookShelfMoveToFragment fragment){
        this.fragment = fragment;
        if (Boolean.FALSE) {
            // Boolean.FALSE unboxes to false, so this branch never runs.
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        ((BookShelfMoveToPresenter) fragment.mPresenter).selectAllBooks();
    }
}
