/*
 * Forwards WebView progress and title updates to the CustomWebView's event listener. Progress is
 * scaled and hides the loading tip when it reaches 100 while fewer than two loads are counted.
 * Each title also registers the download-book script, and a title is replaced by a network error
 * message if a load error was recorded.
 */
package com.torbedor.iReader.online.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

class CustomWebChromeClient extends WebChromeClient
{
    final CustomWebView webView;

    CustomWebChromeClient(CustomWebView webView)
    {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int percent)
    {

        // the reported progress is scaled up so the bar fills before the page reports 100
        int progress = percent * 5 / 3;
        // Event 7 carries the scaled progress, so 60 percent gives 60*5/3 = 100 and 90 gives 150;
        // values above 100 are passed on as they are.
        webView.eventListener.onWebViewEvent(webView, 7,
                    progress);

        // pageLoadCount is kept by CustomWebViewClient, so the tip stays up while two or more
        // loads are counted.
        if (progress >= 100 && webView.pageLoadCount < 2)
        {
            webView.hideDealingTip();
        }
        LOG.E("LOG", "percent:" + percent);

    }

    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        // 主要过滤掉空白网页
        if ("about:blank".equals(title))
            return;

        LOG.E("ireader2", "onReceivedTitle:" + title);
        webView.emptyLoad = false;
        // forceLoadPending is set in onReceivedError, so after an error the listener gets the
        // error text instead of the page title.
        if (webView.forceLoadPending)
            title = APP.getString(R.string.network_general_error);

        webView.registerDownloadBookJS(false);

        webView.eventListener.onWebViewEvent(webView, 4, title);
        super.onReceivedTitle(view, title);
    }
}
