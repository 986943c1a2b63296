/*
 * Calls the move-to presenter's selectAllBooks; it is added only as the home entry when the
 * current folder id is not 1.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

class HomeFolderRunnable implements Runnable {

    final BookShelfMoveToFragment fragment;
    HomeFolderRunnable(BookShelfMoveToFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mPresenter.selectAllBooks();
    }
}
