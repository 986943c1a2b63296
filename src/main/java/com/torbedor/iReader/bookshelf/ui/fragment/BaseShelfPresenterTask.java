/*
 * Runnable that asks the shelf presenter to open the move-to-folder flow; the presenter is read
 * from the fragment when run, not at construction.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

class BaseShelfPresenterTask
    implements Runnable
{

    final BookShelfAllFragmentBase base;

    BaseShelfPresenterTask(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void run()
    {
        ((BookShelfAllBasePresenter) base.mPresenter).openMoveToFolder();
    }
}
