/*
 * Forwards a click on its view to the shelf presenter as a back press, reading the presenter from
 * the fragment's mPresenter field at click time.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

class BackClickListener
    implements android.view.View.OnClickListener
{

    final BookShelfAllFragmentBase base;

    BackClickListener(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void onClick(View view)
    {
        ((BookShelfAllBasePresenter) base.mPresenter).onBackPressed();
    }
}
