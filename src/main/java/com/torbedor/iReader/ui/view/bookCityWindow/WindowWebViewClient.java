package com.torbedor.iReader.ui.view.bookCityWindow;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps a window's links inside its web view and reports the page's start, end and errors to the
 * view's callback.
 */
class WindowWebViewClient extends WebViewClient {
    final WindowWebView webView;

    WindowWebViewClient(WindowWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webView.callback != null) {
            webView.callback.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView.callback != null) {
            webView.callback.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webView.callback != null) {
            webView.callback.onReceivedError(errorCode, description);
        }
    }
}
