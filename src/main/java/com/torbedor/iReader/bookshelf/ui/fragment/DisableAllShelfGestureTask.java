package com.torbedor.iReader.bookshelf.ui.fragment;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * Runnable that turns gesture handling off for the all-books fragment through PluginRely when it
 * runs.
 */
class DisableAllShelfGestureTask
    implements Runnable
{

    final BookShelfAllFragment fragment;

    DisableAllShelfGestureTask(BookShelfAllFragment bookshelfallfragment)
    {
        fragment = bookshelfallfragment;
        if (false)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run()
    {
        PluginRely.setGuestureEnable(fragment, false);
    }
}
