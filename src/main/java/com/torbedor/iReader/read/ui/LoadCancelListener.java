/*
 * Cancels a book load. For a locally opened book it marks error recovery, cancels the front read
 * task and finishes the fragment. For a network book a cancel does nothing here.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;
import download3.ReadOrderManager;

class LoadCancelListener
        implements APP.ProgressCancelListener
{
    final BookBrowserFragment fragment;

    LoadCancelListener(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void onCancel(Object obj)
    {
        if(!fragment.isFromNetwork)
        {
            // The flag is set before the task is cancelled, so any failure callback that the
            // cancel triggers sees recovery in progress.
            fragment.isErrorRecovering = true;
            ReadOrderManager.getInstance().cancelFrontTask();
            fragment.finish();
        }
    }
}
