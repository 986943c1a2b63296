package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Empties the search box. The text watcher then sees an empty string, hides the clear button and
 * submits an empty search.
 */
class ClearSearchTextClickListener
    implements android.view.View.OnClickListener
{

    final BookShelfAllFragmentBase base;

    ClearSearchTextClickListener(BookShelfAllFragmentBase bookshelfallfragmentbase)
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
        base.searchEdit.setText("");
    }
}
