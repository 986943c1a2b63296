/*
 * Full-screen web page activity for a fee flow, anchored to the bottom of the screen. onCreate
 * builds the layout and webView and reads the "url" extra, and onStart loads that URL once or
 * finishes when it is missing. The back key, the close button and some handler codes close the
 * page with a slide-down animation. Results from other activities either reload the URL or tell
 * the page to close its window. The title bar's top margin follows the screen size, or a fixed 100
 * dp in multi-window mode.
 */
package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.WeixinSchemeHandler;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.DownloadInfo2;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

public class ActivityReFee extends ActivityOnlineBase {
    TextView orderTitleView;
    private ViewGroup titleBar;
    private String url;
    /**
     * Guards onStart so the URL is loaded on the first start only, and not again after returning
     * from another activity.
     */
    private boolean started;
    View backButton;
    private OnWebViewEventListener webViewListener = new ReFeeWebViewListener(this);

    /**
     * Does the same as the base class's errorCheckTask but is a separate instance, posted by this
     * class's updateScreenPortrait. The base initMenuBarHeights removes only errorCheckTask.
     */
    private Runnable retryRunnable = new Runnable() {
        public void run() {
            initMenuBarHeights();
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            // 603 resets the DownloadInfo2 type and falls through to the close path of 80050.
            // Because ret becomes true, the base class's 603 handling (smsSendConfirm(false)) does
            // not run here.
            case 603:
                DownloadInfo2.getInstance().resetType();
            case 80050:
                hideProgressDialog();
                finish();
                ret = true;
                break;
            case 101:
                // 101 closes the activity only when the webView has no page to go back to.
                if (!webView.canGoBack()){
                    finish();
                }
                ret = true;
                break;
            case 90018:
                APP.showToast(APP.getString(R.string.quit_auto_read));
                ret = true;
                break;
        }
        if (!ret)
            return super.handleMessage(msg);
        else
            return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_fee);
        titleBar = (ViewGroup) findViewById(R.id.online_title);
        orderTitleView = (TextView) findViewById(R.id.tv_order_title);
        adjustTitleMargin(false);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Lays the window out over the whole screen, taking the decor insets into account.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        getWindow().setAttributes(params);
        View imgClose = findViewById(R.id.online_fee_x);
        imgClose.setOnClickListener(new ReFeeCloseClickListener(this));
        backButton = findViewById(R.id.online_fee_back);
        backButton.setOnClickListener(new OrderBackClickListener(this));
        webView = (CustomWebView) findViewById(R.id.online_fee_webview);
        webView.init(webViewListener);
        Intent intent = getIntent();
        if (intent != null)
            url = intent.getStringExtra("url");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The margin is 15% of the screen's longer side. For a 1080x1920 display, showWidth is 1080,
     * showHeight is 1920 and the margin is 288 px. onCreate passes false because the changed
     * params take effect at the first layout, while later changes need setLayoutParams.
     */
    private void adjustTitleMargin(boolean updateView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        if (APP.isInMultiWindowMode) {
            params.topMargin = Util.dipToPixel2(ActivityReFee.this, 100);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int showWidth = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
            int showHeight = showWidth == dm.widthPixels ? dm.heightPixels : dm.widthPixels;
            params.topMargin = (int) (showHeight * 0.15f);
        }
        if (updateView) {
            titleBar.setLayoutParams(params);
        }
    }

    @Override
    public void onCustomMultiWindowChanged(boolean requirePortrait) {
        super.onCustomMultiWindowChanged(requirePortrait);
        adjustTitleMargin(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // url is read in onCreate, so a missing "url" extra closes the activity on its first
        // start.
        if (!started) {
            started = true;
            if (url == null) {
                finish();
                return;
            }
            webView.loadUrl(url);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The window slides out to the bottom, matching its bottom-anchored layout.
        Util.overridePendingTransition(ActivityReFee.this, 0, R.anim.slide_out_bottom_500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back first walks the web history. With none left it posts 603, whose handling
                // here resets the download type and finishes.
                if (webView.canGoBack() ) {
                    webView.goBack();
                    return true;
                }
                APP.sendEmptyMessage(603);
                return true;
            }
            // Volume keys are consumed on both key down and key up, so they have no effect while
            // this page is open.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ActivityWeb sets result 24576 when it finishes without the bookshelf flag. Receiving it
        // asks the page to close its window through clientWindowClose().
        if(resultCode == 24576) {
            webView.loadUrl("javascript:clientWindowClose()");
        }
       
        // For request codes 8451 and 28672, RESULT_OK reloads the original URL. Any other result
        // closes the activity only if the page is blank.
        if(requestCode  == 8451 || requestCode == 28672) {
            if (resultCode == Activity.RESULT_OK && !StringUtil.isEmpty(url) && webView != null) {
                webView.loadUrl(url);
            } else {
                closeIfPageBlank();
            }
        }
    }

    /**
     * A blank title or "about:blank" is taken to mean nothing has loaded. The pending login flag
     * is cleared before the activity finishes.
     */
    private void closeIfPageBlank() {
        if (webView != null) {
            String title = webView.getTitle();
            if (StringUtil.isBlank(title)||TextUtils.equals("about:blank",title)){
                WeixinSchemeHandler.setLoginPending(false);
                finish();
            }
        }
    }

    @Override
    protected void updateScreenPortrait() {
        getHandler().postDelayed(retryRunnable, 200L);
    }

    /**
     * Swipe gestures are turned off for this activity.
     */
    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    /**
     * 禁用透明状态栏
     */
    @Override
    protected boolean isSupportTranslucentBar() {
        return false;
    }
}
