/*
 * A download-order cancel listener that marks the fragment as recovering from an error before the
 * base cancel handling runs.
 */
package com.torbedor.iReader.read.ui;

import download3.DownloadOrderManager;

class CancelListener extends DownloadOrderManager.ProgressCancelListener
{
    final BookBrowserFragment fragment;

    CancelListener(BookBrowserFragment fragmentObj)
    {
        super();
        fragment = fragmentObj;
    }

    @Override
    public void onCancel(Object obj)
    {
        // ChapterFetchCallback checks this flag and skips reporting an open failure while it is
        // set.
        fragment.isErrorRecovering = true;
        super.onCancel(obj);
    }
}
