/*
 * Runnable posted by hideLoadingPageDelayed that removes the loading page from the layout when one
 * exists.
 */
package com.torbedor.iReader.online.ui;

import android.view.View;

class HideLoadingPageTask implements Runnable
{
    final ProgressWebView webView;

    HideLoadingPageTask(ProgressWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run()
    {
        if (webView.loadingPage != null) {
            webView.loadingPage.setVisibility(View.GONE);
        }
    }
}
