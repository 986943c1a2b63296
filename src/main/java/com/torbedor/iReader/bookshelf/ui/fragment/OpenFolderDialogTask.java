package com.torbedor.iReader.bookshelf.ui.fragment;

import com.android.internal.util.Predicate;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

/**
 * Runnable that has the presenter open the folder dialog; mPresenter must be a
 * BookShelfAllBasePresenter.
 */
class OpenFolderDialogTask
    implements Runnable
{

    final BookShelfAllFragmentBase base;

    OpenFolderDialogTask(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
        if (false)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run()
    {
        ((BookShelfAllBasePresenter) base.mPresenter).openFolderDialog();
    }
}
