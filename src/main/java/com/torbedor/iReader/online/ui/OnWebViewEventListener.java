package com.torbedor.iReader.online.ui;

/**
 * Receives what a CustomWebView reports about its page (type 1 page started, 4 title received,
 * 7 progress, ...); msg carries the event's value.
 */
public interface OnWebViewEventListener {
    void onWebViewEvent(CustomWebView view, int type, Object msg);
}
