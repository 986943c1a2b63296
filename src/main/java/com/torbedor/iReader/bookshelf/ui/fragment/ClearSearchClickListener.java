/*
 * Forwards a click on its view to the shelf presenter's clearSearch handler and does not touch the
 * search field itself; the presenter is looked up through the fragment on each click.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

class ClearSearchClickListener
    implements android.view.View.OnClickListener
{

    final BookShelfAllFragmentBase base;

    ClearSearchClickListener(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void onClick(View view)
    {
        ((BookShelfAllBasePresenter) base.mPresenter).clearSearch();
    }
}
