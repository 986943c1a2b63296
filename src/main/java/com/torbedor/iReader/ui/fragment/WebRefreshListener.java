/*
 * Handles pull-to-refresh in the web fragment. It marks the refresh view as pulling, logs a
 * pulldown_refresh event and reloads the page's original URL, re-posting postData when present. It
 * always records a pull click event for the page, even when the URL is empty.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

class WebRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final WebFragment fragment;

    WebRefreshListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshWebView.pullRefreshing = true;
        BEvent.event("pulldown_refresh");
        String url = fragment.webView.getOriginalUrl();
        if (!TextUtils.isEmpty(url)) {
            fragment.webView.stopLoading();
            // A chromewebdata data URL is reloaded in place rather than requested again by URL.
            if (url.contains("data:text/html,chromewebdata")) {
                fragment.webView.reload();
            } else {
                // The POST body is resent as the string's bytes in the platform default charset.
                if (!TextUtils.isEmpty(fragment.postData)) {
                    fragment.webView.postUrl(url, fragment.postData.getBytes());
                } else {
                    fragment.webView.loadUrl(url);
                }
                // When a download handler exists, pending what-1 messages are removed and a what-2
                // message is sent, only on the non-error-page path.
                if (fragment.downloadHandler != null) {
                    fragment.downloadHandler.removeMessages(1);
                    fragment.downloadHandler.sendEmptyMessage(2);
                }
            }
        }

        EventMapData mapData = new EventMapData();
        mapData.biz_type = "";
        mapData.page_type = "freq";
        mapData.page_name = fragment.getTitle2();
        mapData.page_key = fragment.getKeyFromUrl();
        mapData.cli_res_type = "pull";
        Util.clickEvent(mapData);
    }
}
