package com.torbedor.iReader.ui.view.bookCityWindow;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Reports a window page's loading progress and title to the view's callback.
 */
class WindowWebChromeClient extends WebChromeClient {
    final WindowWebView webView;

    WindowWebChromeClient(WindowWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (webView.callback != null) {
            webView.callback.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webView.callback != null) {
            webView.callback.onReceivedTitle(title);
        }
    }
}
