package com.torbedor.iReader.read.ui;

/**
 * Closes the navigation bar when no reader window is left, unless the book is missing or the
 * fragment is finishing.
 */
class HideBarTask
        implements java.lang.Runnable
{
    final BookBrowserFragment fragment;

    HideBarTask(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void run()
    {
        if(fragment.book != null && !fragment.isFinishing())
        {
            fragment.hideNavBarWhenNoWindows();
        }
    }
}
