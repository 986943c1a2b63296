/*
 * Forwards a click on its view to the shelf presenter's onActionClick handler, reaching the
 * presenter through the mPresenter field of the fragment given at construction.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

class ActionClickListener
    implements android.view.View.OnClickListener
{

    final BookShelfAllFragmentBase base;

    ActionClickListener(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void onClick(View view)
    {
        ((BookShelfAllBasePresenter) base.mPresenter).onActionClick();
    }
}
