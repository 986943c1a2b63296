package com.torbedor.iReader.bookshelf.ui.fragment;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * Runnable that disables gesture handling for the folder fragment through PluginRely when it runs.
 */
class DisableFolderGestureTask
    implements Runnable
{

    final BookShelfFolderFragment fragment;

    DisableFolderGestureTask(BookShelfFolderFragment bookshelffolderfragment)
    {
        fragment = bookshelffolderfragment;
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
