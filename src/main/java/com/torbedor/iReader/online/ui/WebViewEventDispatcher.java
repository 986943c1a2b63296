/*
 * Inner listener of ProgressWebView. For each web view event type it updates the refresh
 * indicator, the error page and the history, then forwards the same event to the external listener
 * when one is set.
 */
package com.torbedor.iReader.online.ui;

class WebViewEventDispatcher implements OnWebViewEventListener
{
    final ProgressWebView webView;

    WebViewEventDispatcher(ProgressWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onWebViewEvent(CustomWebView wv, int type, Object msg)
    {
        switch (type) {
        case 0:
            // For events 0 and 3, a set sKeepAlive flag is used up once: it is cleared and the
            // history is wiped, so going back cannot return to earlier pages.
            if (ActivityOnline.sKeepAlive) {
                ActivityOnline.sKeepAlive = false;
                webView.webView.clearHistory();
            }
            if (webView.isRefreshing()) {
                webView.post(webView.refreshCheckTask);
            }
            // Event 0 always shows the error page, after queuing the refresh check if a refresh is
            // running.
            webView.showErrorPage();
            break;
        case 1:
            // Events 1 and 8 start the indicator only when refresh is enabled, no refresh is
            // already running, and the loading page is not covering the view.
            if (webView.refreshEnabled && !webView.isRefreshing() && !webView.isLoadingPageShowing()) {
                webView.setRefreshing(true);
            }
            break;
        case 3:
            if (ActivityOnline.sKeepAlive) {
                ActivityOnline.sKeepAlive = false;
                webView.webView.clearHistory();
            }
            if (webView.isRefreshing()) {
                webView.post(webView.refreshCheckTask);
            }
            if (webView.pageFinishedListener != null) {
                webView.pageFinishedListener.onPageFinished();
            }
            break;
        case 5:
            if (webView.isRefreshing()) {
                webView.post(webView.refreshCheckTask);
            }
            break;
        case 6:
            // Event 6 hides the error page 200 ms later, unless an event 0 shows it again within
            // that time.
            webView.scheduleHideErrorPage();
            break;
        case 7:
            // msg is the Integer progress. At 100 or more, the refresh check runs 500 ms later
            // whether or not a refresh is running.
            if (((Integer) msg).intValue() >= 100) {
                webView.postDelayed(webView.refreshCheckTask, 500L);
            }
            break;
        case 8:
            if (webView.refreshEnabled && !webView.isRefreshing() && !webView.isLoadingPageShowing()) {
                webView.setRefreshing(true);
            }
            break;
        }
        if (webView.externalListener != null) {
            webView.externalListener.onWebViewEvent(wv, type, msg);
        }
    }
}
