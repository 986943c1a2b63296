/*
 * Runnable, posted with a delay by scheduleHideErrorPage, that removes the error page from the
 * layout if one was created.
 */
package com.torbedor.iReader.online.ui;

import android.view.View;

class HideErrorPageTask implements Runnable
{
    final ProgressWebView webView;

    HideErrorPageTask(ProgressWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        if (webView.errorPage != null) {
            webView.errorPage.setVisibility(View.GONE);
        }
    }
}
