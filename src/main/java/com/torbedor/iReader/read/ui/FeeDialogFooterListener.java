/*
 * Handles the buttons of the fee dialog shown by FeeRequestCallback. Confirming restores the saved
 * page indices and runs the deferred work. Any other button hides the progress dialog and lets the
 * fragment handle the fee return.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class FeeDialogFooterListener
        implements IDefaultFooterListener
{
    final FeeRequestCallback owner;
    /**
     * The work FeeRequestCallback.post was asked to run. It runs only on confirm.
     */
    final Runnable onConfirm;

    FeeDialogFooterListener(FeeRequestCallback callback, Runnable runnable)
    {
        owner = callback;
        onConfirm = runnable;
    }

    @Override
    public void onEvent(int what, Object param)
    {
        // 11 is the confirm button of the fee dialog
        if(what == 11)
        {
            // The indices are written before onConfirm runs, so the deferred work starts from the
            // page range captured when the fee request was made.
            owner.fragment.mCurRowIndex = owner.pendingPageA;
            owner.fragment.mLastEndIndex = owner.pendingPageB;
            onConfirm.run();
        } else
        {
            // Any other event value takes this path, not just a cancel button.
            APP.hideProgressDialog();
            owner.fragment.handleFeeReturn();
        }
    }
}
