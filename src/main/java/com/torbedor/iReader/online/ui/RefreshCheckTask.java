/*
 * Runnable that ends the load display. If the loading page is visible, it is hidden after 200 ms;
 * otherwise the refresh indicator is stopped.
 */
package com.torbedor.iReader.online.ui;

class RefreshCheckTask implements Runnable
{
    final ProgressWebView webView;

    RefreshCheckTask(ProgressWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run()
    {
        if (webView.isLoadingPageShowing()) {
            webView.hideLoadingPageDelayed(true);
        } else {
            webView.setRefreshing(false);
        }
    }
}
