/*
 * Routes taps and long presses on shelf book items to the shelf presenter, which it reads from the
 * fragment's mPresenter field on each event.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import adapter.BookShelfAdapter;
import app.bookshelf.presenter.BookShelfAllBasePresenter;
import com.torbedor.iReader.bookshelf.ui.widget.BookShelfItemView;

class ShelfSelectionListener
    implements BookShelfAdapter.BookItemListener
{

    final BookShelfAllFragmentBase base;

    ShelfSelectionListener(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    /**
     * The search keyboard is hidden before the cover click is handled.
     */
    @Override
    public void onItemClick(BookShelfItemView bookshelfitemview)
    {
        ((BookShelfAllBasePresenter) base.mPresenter).hideSearchKeyboard();
        ((BookShelfAllBasePresenter) base.mPresenter).onCoverClick(bookshelfitemview);
    }

    @Override
    public boolean onItemLongClick(BookShelfItemView bookshelfitemview)
    {
        // Returns the presenter's own result unchanged, so the presenter decides whether the long
        // press counts as handled.
        return ((BookShelfAllBasePresenter) base.mPresenter).onCoverLongClick(bookshelfitemview);
    }
}
