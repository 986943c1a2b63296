/*
 * Web view for CommonWindow content. It enables JavaScript, registers a JavascriptAction bridge,
 * installs its own clients, and sizes itself from layoutMode. Every loadUrl(String) address passes
 * through UrlRewriter and then through DnsManager host mapping.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.net.UrlRewriter;
import dns.DnsManager;

public class WindowWebView extends AbsDownloadWebView {

    /**
     * Package-private and set through setCallback; this class only stores it.
     */
    WebViewCallback callback;

    public WindowWebView(Context context) {
        super(context);
        initSettings();
    }

    public WindowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings webViewSetting = getSettings();
        webViewSetting.setJavaScriptEnabled(true);
        webViewSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webViewSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        addJavascriptInterface(new JavascriptAction(this), "TorbeDorJS");
        // These built-in bridges are removed so page scripts only see TorbeDorJS.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        // Turns off the web view's offer to save form passwords.
        getSettings().setSavePassword(false);
        setWebViewClient(new WindowWebViewClient(this));
        setWebChromeClient(new WindowWebChromeClient(this));
    }

    public void updateHeight(int layoutMode) {
        RelativeLayout.LayoutParams webviewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Pinned to the parent's bottom, so the chosen height grows upward.
        webviewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        switch (layoutMode) {
            case 1:
                // Multiplying before dividing keeps integer precision: a 1920 px display gives 480
                // for mode 1, 822 for mode 2 and 1200 otherwise, which drops to 800 in
                // multi-window mode.
                webviewParams.height = DeviceInfor.DisplayHeight() * 1 / 4;
                break;
            case 2:
                webviewParams.height = DeviceInfor.DisplayHeight() * 3 / 7;
                break;
            case 3:
                webviewParams.height = DeviceInfor.DisplayHeight() * 5 / 8;
                break;
            default:
                webviewParams.height = DeviceInfor.DisplayHeight() * 5 / 8;
                break;
        }
        if(APP.isInMultiWindowMode){
            webviewParams.height = webviewParams.height * 2/3;
        }
        setLayoutParams(webviewParams);
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadUrl(String url) {
        // Host mapping is applied to the already rewritten URL, so both steps shape what the web
        // view loads.
        url = UrlRewriter.rewrite(url);
        super.loadUrl(DnsManager.getInstance().mapHost(url));
    }
}
