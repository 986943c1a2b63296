/*
 * Tap handler for the error page. It stops any load, reloads the inner web view's current page,
 * and shows the loading page again.
 */
package com.torbedor.iReader.online.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener
{
    final ProgressWebView webView;

    ReloadClickListener(ProgressWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        webView.webView.stopLoading();
        webView.webView.reload();
        webView.showLoadingPage();
    }
}
