/*
 * Runnable that turns gesture handling off for the given all-books shelf fragment through
 * PluginRely when it runs.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import com.torbedor.iReader.plugin.PluginRely;

class DisableAllShelfGestureTask
    implements Runnable
{

    final BookShelfAllFragment fragment;

    DisableAllShelfGestureTask(BookShelfAllFragment bookshelfallfragment)
    {
        fragment = bookshelfallfragment;
    }

    @Override
    public void run()
    {
        PluginRely.setGuestureEnable(fragment, false);
    }
}
