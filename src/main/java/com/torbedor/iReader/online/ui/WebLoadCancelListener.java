/*
 * When a web load is cancelled, stops the web view and sends the online load cancel message to the
 * hosting activity's handler.
 */
package com.torbedor.iReader.online.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.ui.ActivityBase;

class WebLoadCancelListener implements APP.CancelListener
{
    final CustomWebView webView;

    WebLoadCancelListener(CustomWebView webView)
    {
        this.webView = webView;
    }

    @Override
    public void onCancel(Object tag)
    {
        // If onPageFinished set pendingFlag, the cancel marks the load as failed by setting
        // forceLoadPending.
        if (webView.pendingFlag)
            webView.forceLoadPending = true;
        webView.stopLoading();
        ((ActivityBase) webView.getContext()).getHandler().sendEmptyMessage(MSG.MSG_ONLINE_LOAD_CANCAL);
    }
    
}
