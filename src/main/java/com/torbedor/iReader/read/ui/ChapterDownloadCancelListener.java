/*
 * Cancels a chapter download. It marks error recovery, runs the base cancel, stops auto-scroll and
 * reports the chapter download as unsuccessful to the layout core.
 */
package com.torbedor.iReader.read.ui;

import download3.DownloadOrderManager;

class ChapterDownloadCancelListener extends DownloadOrderManager.ProgressCancelListener
{
    final BookBrowserFragment fragment;

    ChapterDownloadCancelListener(BookBrowserFragment fragmentObj)
    {
        super();
        fragment = fragmentObj;
    }

    @Override
    public void onCancel(Object obj)
    {
        // Set first, so the flag is already on when the base cancel and the layout core calls run.
        fragment.isErrorRecovering = true;
        super.onCancel(obj);
        fragment.layoutCore.onStopAutoScroll();
        fragment.layoutCore.notifyDownLoadChapFinish(false);
    }
}
