package com.torbedor.iReader.read.ui;

/**
 * Marks the book inactive, unless the book is missing or the fragment is finishing.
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
            fragment.book.setActive(false);
        }
    }
}
