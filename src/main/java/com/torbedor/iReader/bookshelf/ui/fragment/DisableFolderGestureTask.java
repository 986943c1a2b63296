/*
 * Runnable that turns gesture handling off for the given folder shelf fragment through PluginRely
 * when it runs.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import com.torbedor.iReader.plugin.PluginRely;

class DisableFolderGestureTask
    implements Runnable
{

    final BookShelfFolderFragment fragment;

    DisableFolderGestureTask(BookShelfFolderFragment bookshelffolderfragment)
    {
        fragment = bookshelffolderfragment;
    }

    @Override
    public void run()
    {
        PluginRely.setGuestureEnable(fragment, false);
    }
}
