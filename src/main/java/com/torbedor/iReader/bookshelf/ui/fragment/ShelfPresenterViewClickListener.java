/*
 * Forwards a click to the shelf presenter's showImportMenu, passing the clicked view along so the
 * presenter has the view the click came from.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

class ShelfPresenterViewClickListener
    implements android.view.View.OnClickListener
{

    final BookShelfAllFragmentBase base;

    ShelfPresenterViewClickListener(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void onClick(View view)
    {
        ((BookShelfAllBasePresenter) base.mPresenter).showImportMenu(view);
    }
}
