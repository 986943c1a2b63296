/*
 * Scroll listener that shows a given view only while the shelf list can still scroll up, that is,
 * while it is not at its top.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ShelfScrollVisibilityListener extends RecyclerView.OnScrollListener
{

    final BookShelfAllFragmentBase base;
    final View view;

    ShelfScrollVisibilityListener(BookShelfAllFragmentBase bookshelfallfragmentbase, View view)
    {
        base = bookshelfallfragmentbase;
        this.view = view;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        // Checks base.recyclerView rather than the callback's argument; -1 asks whether scrolling
        // toward the top is possible.
        boolean canScrollUp = base.recyclerView.canScrollVertically(-1);
        byte visibility;
        if (!canScrollUp)
        {
            // 4 is View.INVISIBLE: at the top the view hides but keeps its layout space.
            visibility = 4;
        } else
        {
            // 0 is View.VISIBLE.
            visibility = 0;
        }
        view.setVisibility(visibility);
    }
}
