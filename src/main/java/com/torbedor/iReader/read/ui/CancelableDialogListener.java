/*
 * A download-order cancel listener that runs the base cancel, then finishes the fragment unless
 * the book came from the network.
 */
package com.torbedor.iReader.read.ui;

import download3.DownloadOrderManager;

class CancelableDialogListener extends DownloadOrderManager.ProgressCancelListener
{
    final BookBrowserFragment fragment;

    CancelableDialogListener(BookBrowserFragment fragmentObj)
    {
        super();
        fragment = fragmentObj;
    }

    @Override
    public void onCancel(Object obj)
    {
        super.onCancel(obj);
        // Network books stay open after a cancel. Only locally opened ones close.
        if(!fragment.isFromNetwork)
        {
            fragment.finish();
        }
    }
}
