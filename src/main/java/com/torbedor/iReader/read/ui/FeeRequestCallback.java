/*
 * A RunnablePoster that does not run posted work right away. It first shows a fee dialog and keeps
 * the page indices captured at construction, so FeeDialogFooterListener can restore them and run
 * the work if the user confirms.
 */
package com.torbedor.iReader.read.ui;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import download3.DownloadOrderManager;

class FeeRequestCallback
        implements DownloadOrderManager.RunnablePoster
{
    final BookBrowserFragment fragment;
    /**
     * Copied into fragment.mCurRowIndex on confirm.
     */
    final int pendingPageA;
    /**
     * Copied into fragment.mLastEndIndex on confirm.
     */
    final int pendingPageB;

    FeeRequestCallback(BookBrowserFragment fragmentObj, int pageA, int pageB)
    {
        fragment = fragmentObj;
        pendingPageA = pageA;
        pendingPageB = pageB;
    }

    @Override
    public void post(Runnable runnable)
    {
        // The runnable is handed to the footer listener, so it runs only from a confirm press.
        APP.showDialog_custom("", APP.getString(R.string.tts_read_need_fee), R.array.alert_btn_tip_fee_tts, new FeeDialogFooterListener(this, runnable), false, null);
    }
}
