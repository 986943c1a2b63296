package com.torbedor.iReader.ui.view;

import android.content.Context;

import com.torbedor.iReader.online.ui.ProgressWebView;

/**
 * A pull-to-refresh web page whose web view may take part in nested scrolling, and may go without
 * a chrome client (no page titles, progress or dialogs from the page).
 */
public class NestedScrollWebView extends ProgressWebView {

    public NestedScrollWebView(Context context, boolean nestScrollEnabled) {
        super(context, nestScrollEnabled);
    }

    public NestedScrollWebView(Context context, boolean nestScrollEnabled, boolean addWebChromeClient) {
        super(context, nestScrollEnabled);
        if (!addWebChromeClient) {
            getWebView().setWebChromeClient(null);
        }
    }
}
