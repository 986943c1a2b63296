package com.torbedor.iReader.online.ui;

/**
 * Listener a CustomWebView holds for its page scrolling (see setWebViewScrollListener).
 */
public interface WebViewScrollListener {
}
