package com.torbedor.iReader.bookshelf.ui.fragment;

import com.android.internal.util.Predicate;

import app.cloudsync.BookExtraHelper;

/**
 * Runnable that launches a search with the search box's current text, read when it runs rather
 * than when it was posted.
 */
class ShelfSearchTask
    implements Runnable
{

    final BookShelfAllFragmentBase base;

    ShelfSearchTask(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
        if (false)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run()
    {
        BookExtraHelper.launchSearch(base.getSearchEdit().getText().toString());
    }
}
