/*
 * Runnable that sets the fee page's close and back buttons. When show is true, close becomes
 * visible and back shows only if the web view exists and can go back. When show is false, both
 * buttons are removed from the layout.
 */
package com.torbedor.iReader.online.ui;

import android.view.View;

class UpdateButtonsTask implements Runnable
{
    final boolean show;
    final ActivityFee activity;

    UpdateButtonsTask(ActivityFee activity, boolean show) {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public void run()
    {
        if (show) {
            activity.closeView.setVisibility(View.VISIBLE);
            if ((activity.webView != null) && (activity.webView.canGoBack()))
                activity.backView.setVisibility(View.VISIBLE);
            else
                activity.backView.setVisibility(View.GONE);
        } else {
            activity.backView.setVisibility(View.GONE);
            activity.closeView.setVisibility(View.GONE);
        }
    }
}
