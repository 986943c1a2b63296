/*
 * Forwards a click on its view to the shelf presenter's toggleSelectAll handler, with the
 * presenter read from the fragment's mPresenter field on each click.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

class SelectAllClickListener
    implements android.view.View.OnClickListener
{

    final BookShelfAllFragmentBase base;

    SelectAllClickListener(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void onClick(View view)
    {
        ((BookShelfAllBasePresenter) base.mPresenter).toggleSelectAll();
    }
}
