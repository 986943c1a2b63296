/*
 * Shows a web page full-screen over a transparent window. onCreate reads the "url" extra, binds
 * the layout's CustomWebView with a DictWebViewListener, clears its history and loads the URL. The
 * toolbar's menu items step back or forward through the page history or reload it. Pressing
 * navigation stops loading before the base class handles it, and finishing plays an exit-only
 * animation.
 */
package com.torbedor.iReader.online.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class ActivityDictOnline extends ActivityOnlineBase {

    private String mUrl;
    /**
     * Built when the field is initialised, with this activity as its argument, so it exists before
     * registerPayReceiver hands it to the web view.
     */
    private OnWebViewEventListener mWebViewListener = new DictWebViewListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dict_online);
        // A ColorDrawable of 0 is fully transparent, and the decor background is also dropped, so
        // only the layout's own views paint the window.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);

        // May be null when the extra is absent, and it is passed to loadUrl unchanged.
        mUrl = getIntent().getStringExtra("url");
        registerPayReceiver();

    }

    /**
     * Binds the shared webView field and loads mUrl, so it must run after setContentView or
     * findViewById cannot find the view.
     */
    private void registerPayReceiver() {
        webView = (CustomWebView) findViewById(R.id.dict_webview);
        webView.init(mWebViewListener);
        loadPage(mUrl);
    }


    private void loadPage(String url) {
        // Clearing history first keeps the back menu item from returning to pages that were loaded
        // earlier.
        webView.clearHistory();
        webView.loadUrl(url);
    }


    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, 0, R.anim.options_panel_exit);
    }
    @Override
    public void onNavigationClick(View v) {
        // Any throwable from stopLoading is only logged, so navigation still reaches the base
        // class.
        try {
            webView.stopLoading();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onNavigationClick(v);
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_dict_baidu_goback2_id:
                // When there is no history the item does nothing, but it still counts as handled.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.menu_dict_goforward2_id:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.menu_dict_refresh_id:
                webView.reload();
                break;
            default:
                return super.onToolMenuItemClick(item);
        }
        return true;
    }


    @Override
    public void assembleToolbar() {
        mToolbar.inflateMenu(R.menu.menu_dict);
        mToolbar.setNavigationIcon(R.drawable.dict_online_back);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so it overrides any colour the base class sets in the
        // meantime.
        mToolbar.setBackgroundColor(0xff222222);
    }

    @Override
    protected boolean isThemeToolbar() {
        return false;
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

}
