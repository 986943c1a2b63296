/*
 * A Runnable whose run does nothing. It only holds the fragment reference it was given.
 */
package com.torbedor.iReader.read.ui;

class EmptyRunnable
        implements Runnable
{
    final BookBrowserFragment fragment;

    EmptyRunnable(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void run()
    {
    }
}
