package com.torbedor.iReader.read.ui;

/**
 * Posted when the fragment has to finish outside the current call stack.
 */
class FinishActivityTask2
        implements Runnable
{
    final BookBrowserFragment fragment;

    FinishActivityTask2(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void run()
    {
        fragment.finish();
    }
}
