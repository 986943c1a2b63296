package com.torbedor.iReader.bookshelf.ui.fragment;

import app.cloudsync.BookShelf;

/**
 * On each change of the selected count it refreshes the select-all label and the count, in that order.
 */
class ShelfPageChangeListener
    implements BookShelf.BookShelfListener
{

    final BookShelfAllFragmentBase base;

    ShelfPageChangeListener(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void onSelectedCountChanged(int count)
    {
        base.updateSelectAllLabel();
        base.updateSelectedCount();
    }
}
