/*
 * A Runnable that finishes the given fragment when it runs.
 */
package com.torbedor.iReader.read.ui;

class BackKeyFinishTask
        implements Runnable
{
    final BookBrowserFragment fragment;

    BackKeyFinishTask(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void run()
    {
        fragment.finish();
    }
}
