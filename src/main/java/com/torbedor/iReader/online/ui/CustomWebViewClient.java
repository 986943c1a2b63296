/*
 * Tracks page loading for a CustomWebView through its shared pageLoadCount and its
 * forceLoadPending and pendingFlag fields, and reports each stage to the view's event listener.
 * onPageStarted counts a load and shows the loading tip. onPageFinished uncounts it, reports
 * title, completion and error events, and hides the tip when the count reaches zero. URL overrides
 * and errors also lower the count. An error sets forceLoadPending, which keeps the tip from
 * showing and, once no loads are counted, makes a finished load send event 0.
 */
package com.torbedor.iReader.online.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

class CustomWebViewClient extends WebViewClient
{
    final CustomWebView webView;

    CustomWebViewClient(CustomWebView webView)
    {
        this.webView = webView;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }



    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // URLs the business proxy handles are consumed here, so the web view does not load them.
        if (ProxyFactory.createProxy(BusinessProxy.class).processUrl(url))
            return true;

        // The count drops before delegating. If it goes negative, onPageStarted resets it to zero
        // before counting the new page.
        webView.pageLoadCount--;
        return webView.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
         // Clamping undoes extra decrements from overrides or errors, so -1 becomes 0 and then 1
         // after the increment.
         if (webView.pageLoadCount < 0)
            webView.pageLoadCount = 0;

        webView.pageLoadCount++;
        if (!webView.forceLoadPending)
            webView.showDealingTip();

        // Event 1 reports the URL that started loading.
        webView.eventListener.onWebViewEvent(webView, 1, url);

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        String title = view.getTitle();

        // blank pages are ignored unless a load error occurred
        if ("about:blank".equals(url) || ("about:blank".equals(title) && !webView.forceLoadPending))
            return;

        // Only a non-empty title marks the load as not empty.
        if (!TextUtils.isEmpty(title))
            webView.emptyLoad = false;
        // Event 4 reports the title, as onReceivedTitle does.
        webView.eventListener.onWebViewEvent(webView, 4, title);
        webView.pageLoadCount--;
        // With no recorded error the page counts as loaded: pendingFlag clears and event 6 is
        // sent.
        if (!webView.forceLoadPending)
        {
            webView.pendingFlag = false;
            webView.eventListener.onWebViewEvent(webView, 6, url);
        }
        // Event 0 with -1 is sent when an errored load has no pages still counted, or when the net
        // type is -1. pendingFlag is then set, so a later cancel in WebLoadCancelListener marks
        // the load as failed.
        if ((webView.forceLoadPending && webView.pageLoadCount <= 0)
                || Device.getCurrentNetType() == -1)
        {
            webView.eventListener.onWebViewEvent(webView, 0, -1);
            webView.pendingFlag = true;
        }
        // Event 3 follows for every non-blank page, after any error event.
        webView.eventListener.onWebViewEvent(webView, 3, url);

        super.onPageFinished(view, url);

        // The tip is hidden only once every counted load has finished.
        if (webView.pageLoadCount == 0)
            webView.hideDealingTip();

        if (webView.clearHistoryOnLoad)
        {
            // clear the history a little later so the finished page settles first
            Handler handler = webView.getHandler();
            // Without a handler, the history is cleared at once.
            if (handler != null)
                handler.postDelayed(new ClearHistoryTask(this), 500);
            else
                webView.clearHistory();
            // The flag works once: it is cleared so later pages keep their history.
            webView.clearHistoryOnLoad = false;
        }
    }

    @Override
    public void onLoadResource(WebView view, String url)
    {
        // Event 2 reports each loaded resource URL.
        webView.eventListener.onWebViewEvent(webView, 2, url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        webView.forceLoadPending = true;

        // On SDK below 14 with no counted load, the count becomes 2 and the next step lowers it to
        // 1. The later onPageFinished can then bring it to 0.
        if (DeviceInfor.mSDKVersion < 14 && webView.pageLoadCount == 0)
        {
            webView.pageLoadCount = 2;
        }

        // On those versions and on SDK 23, the error uses up one counted load.
        if ((DeviceInfor.mSDKVersion < 14 || DeviceInfor.mSDKVersion == 23)
                && webView.pageLoadCount > 0)
            webView.pageLoadCount--;

    }

}
