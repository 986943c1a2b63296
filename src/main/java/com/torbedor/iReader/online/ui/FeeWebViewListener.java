/*
 * Web view listener for ActivityFee. Every event except type 4 is passed on to the fragment
 * listener when one is set. Type 4 carries the page title as a String, which fills the title bar.
 */
package com.torbedor.iReader.online.ui;

import android.view.View;

class FeeWebViewListener implements OnWebViewEventListener
{
    final ActivityFee activity;

    FeeWebViewListener(ActivityFee activity) {
        this.activity = activity;
    }

    @Override
    public void onWebViewEvent(CustomWebView wv, int type, Object msg)
    {
        if (type != 4) {
            if (activity.mFragmentListener != null) {
                activity.mFragmentListener.onWebViewEvent(wv, type, msg);
            }
        } else {
            String title = (String) msg;
            activity.titleView.setText(title);
            // The back button shows only when a web view exists, it has history to go back to, and
            // backEnabled is set. Otherwise it is removed from the layout.
            if ((activity.webView != null) && (activity.webView.canGoBack()) && (activity.backEnabled)) {
                activity.backView.setVisibility(View.VISIBLE);
            } else {
                activity.backView.setVisibility(View.GONE);
            }
        }
    }
}
