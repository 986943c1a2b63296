/*
 * Runnable that asks the shelf presenter to show the folder dialog; the presenter comes from the
 * fragment's mPresenter field at run time.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

class OpenFolderDialogTask
    implements Runnable
{

    final BookShelfAllFragmentBase base;

    OpenFolderDialogTask(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void run()
    {
        ((BookShelfAllBasePresenter) base.mPresenter).openFolderDialog();
    }
}
