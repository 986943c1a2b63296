package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import com.android.internal.util.Predicate;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

/**
 * Click handler that sends the select-all toggle to the presenter, which must be a
 * BookShelfAllBasePresenter.
 */
class SelectAllClickListener
    implements android.view.View.OnClickListener
{

    final BookShelfAllFragmentBase base;

    SelectAllClickListener(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
        if (false)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view)
    {
        ((BookShelfAllBasePresenter) base.mPresenter).toggleSelectAll();
    }
}
