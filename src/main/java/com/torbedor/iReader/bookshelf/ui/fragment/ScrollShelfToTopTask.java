/*
 * Runnable that records the shelf grid's first laid-out item position and its pixel offset, then
 * smooth-scrolls the list to the top.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

class ScrollShelfToTopTask
    implements Runnable
{

    final BookShelfAllFragmentBase base;

    ScrollShelfToTopTask(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public void run()
    {
        GridLayoutManager gridlayoutmanager = (GridLayoutManager)base.recyclerView.getLayoutManager();
        // With no laid-out children there is nothing to record, so the saved values stay as they
        // were and no scroll starts.
        if (gridlayoutmanager.getChildCount() == 0)
        {
            return;
        }
        View view = gridlayoutmanager.getChildAt(0);
        // The saved position and offset are taken before scrolling, so they describe where the
        // list stood beforehand.
        base.savedPosition = gridlayoutmanager.getPosition(view);
        base.savedOffset = view.getTop();
        base.recyclerView.smoothScrollToPosition(0);
    }
}
