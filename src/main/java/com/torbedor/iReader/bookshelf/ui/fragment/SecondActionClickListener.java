/*
 * Forwards a click on its view to the shelf presenter's onActionClick handler, the same call
 * ActionClickListener makes, reading the presenter from the fragment on each click.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

class SecondActionClickListener
    implements android.view.View.OnClickListener
{

    final BookShelfAllFragmentBase base;

    SecondActionClickListener(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void onClick(View view)
    {
        ((BookShelfAllBasePresenter) base.mPresenter).onActionClick();
    }
}
