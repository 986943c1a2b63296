/*
 * Runnable that asks the shelf presenter to show its delete-all dialog, reading the presenter from
 * the fragment's mPresenter field when it runs.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

class ShowDeleteAllDialogTask
    implements Runnable
{

    final BookShelfAllFragmentBase base;

    ShowDeleteAllDialogTask(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void run()
    {
        ((BookShelfAllBasePresenter) base.mPresenter).showDeleteAllDialog();
    }
}
