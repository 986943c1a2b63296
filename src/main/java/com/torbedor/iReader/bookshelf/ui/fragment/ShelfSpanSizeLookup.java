/*
 * Span lookup that gives the first grid item BookShelfAdapter.spanCount spans and every other item
 * a single span.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.support.v7.widget.GridLayoutManager;

import adapter.BookShelfAdapter;

class ShelfSpanSizeLookup extends GridLayoutManager.SpanSizeLookup
{

    final BookShelfAllFragmentBase base;

    ShelfSpanSizeLookup(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public int getSpanSize(int position)
    {
        // For example, with spanCount 3, position 0 spans 3 columns and position 5 spans 1.
        return position != 0 ? 1 : BookShelfAdapter.spanCount;
    }
}
