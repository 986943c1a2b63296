package com.torbedor.iReader.ui.view.bookCityWindow;

/**
 * Follows the page loading in a window's web view.
 */
public interface WebViewCallback {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void onProgressChanged(int progress);

    void onReceivedTitle(String title);

    void onReceivedError(int errorCode, String description);
}
