package com.torbedor.iReader.bookshelf.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shows the given view only while the list can still scroll up, that is, when it is not at the
 * top.
 */
class ShelfScrollVisibilityListener extends RecyclerView.OnScrollListener
{

    final BookShelfAllFragmentBase base;
    final View view;

    ShelfScrollVisibilityListener(BookShelfAllFragmentBase bookshelfallfragmentbase, View view1)
    {
        base = bookshelfallfragmentbase;
        view = view1;
    }

    @Override
    public void onScrolled(RecyclerView recyclerview, int i, int j)
    {
        super.onScrolled(recyclerview, i, j);
        // A direction of -1 checks upward scrolling, so this is false exactly when the list sits
        // at its top.
        boolean flag = base.recyclerView.canScrollVertically(-1);
        View view1 = view;
        byte byte0;
        if (!flag)
        {
            // INVISIBLE (4) at the top and VISIBLE (0) otherwise, so the layout does not shift.
            byte0 = 4;
        } else
        {
            byte0 = 0;
        }
        view1.setVisibility(byte0);
    }
}
