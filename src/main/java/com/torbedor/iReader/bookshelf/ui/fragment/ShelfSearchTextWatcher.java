package com.torbedor.iReader.bookshelf.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

/**
 * Watches the shelf search box: it sets the clear button's visibility, halts list scrolling, and
 * submits every change as a search.
 */
class ShelfSearchTextWatcher
    implements TextWatcher
{

    final BookShelfAllFragmentBase base;

    ShelfSearchTextWatcher(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // INVISIBLE, not GONE, so the button holds its space even when the text is empty.
        if (editable.length() > 0)
        {
            base.searchClearButton.setVisibility(View.VISIBLE);
        } else
        {
            base.searchClearButton.setVisibility(View.INVISIBLE);
        }
        // Scrolling is stopped only while the list is VISIBLE, before the results are submitted.
        if (base.recyclerView.getVisibility() == View.VISIBLE)
        {
            base.recyclerView.stopScroll();
        }
        ((BookShelfAllBasePresenter) base.mPresenter).onSearchSubmit(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
