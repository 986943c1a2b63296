/*
 * Runnable that asks the shelf fragment's presenter to open the book item captured at
 * construction, passing false as the first argument.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import app.bookshelf.model.BookInfo2;

class OpenBookTask
    implements Runnable
{

    final BookShelfFragment fragment;
    final BookInfo2 item;

    OpenBookTask(BookShelfFragment bookshelffragment, BookInfo2 bookinfo2)
    {
        fragment = bookshelffragment;
        item = bookinfo2;
    }

    @Override
    public void run()
    {
        fragment.mPresenter.openBook(false, item);
    }
}
