/*
 * Runnable that launches a search with the current text of the fragment's search field, read
 * through getSearchEdit at run time.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import app.cloudsync.BookExtraHelper;

class ShelfSearchTask
    implements Runnable
{

    final BookShelfAllFragmentBase base;

    ShelfSearchTask(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void run()
    {
        BookExtraHelper.launchSearch(base.getSearchEdit().getText().toString());
    }
}
