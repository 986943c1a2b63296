/*
 * Hosts a fee page in a window anchored to the bottom of the screen, inside the WebFragment that
 * ActivityOnline starts. On the first start it swaps in FeeWebViewListener. It then loads one of
 * three things: inline fee HTML, the page of the current AutoOrderManager session, or the fee URL.
 * Outcomes arrive as handler messages. Success sets RESULT_OK, broadcasts "action_fee" with isFee
 * true, and finishes. Failure and close paths cancel the current order, call updateScreenPortrait
 * (cancel result, broadcast false, report cancel) and finish. A static sInstance lets a new
 * instance finish the previous one, and backEnabled can block every back path.
 */
package com.torbedor.iReader.online.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.club.fee.ClubFeeHelper;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UserSwitchCache;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.core.fee.FeeOrderHandler;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;

public class ActivityFee extends ActivityOnline {
    public static final int FEE_SUCCESS = 1;
    public static final int FEE_FAILURE = 2;
    public static final String FEE_KEY = "feeKey";
    public static final String FEE_INFO = "feeInfo";
    public static final String FEE_URL = "feeUrl";
    public static final String START_FROM = "start_from";
    public static final String DOWNLOAD_WHOLE_BOOK = "downloadWholeBook";

    /**
     * 对外接口：高度比例, {@code 0.1<=.<=1}
     */
    @VersionCode(10400)
    public static final String HEIGHT_PERCENT = "heightPercent";

    /**
     * 对外接口：关闭时的回调
     */
    @VersionCode(10400)
    public static final String CLOSE_CALLBACK = "closeCallback";

    private String mFeeKey;
    private String mFeeInfo;
    private String mFeeUrl;

    @VersionCode(10400)
    private String closeCallbackValue;

    private boolean mVisible;

    /**
     * Taken from the START_FROM extra, 0 by default, and returned only through initMenuBarHeights.
     */
    private int startFrom;
    @SuppressLint("StaticFieldLeak")
    private static ActivityFee sInstance = null;
    /**
     * Reset in onCreate and set by message 920019. Message 601 reads it to decide whether its OK
     * result carries DOWNLOAD_WHOLE_BOOK.
     */
    private boolean wholeBookDownload;
    protected CustomWebView webView;
    @VersionCode(10400)
    private float mHeightPercent;
    TextView titleView;
    View closeView;
    View backView;
    /**
     * WebFragment 原有的 listener
     */
    OnWebViewEventListener mFragmentListener;
    /**
     * 是否启用返回功能
     */
    @VersionCode(11000)
    boolean backEnabled = true;

    private OnWebViewEventListener webListener = new FeeWebViewListener(this);

    @Override
    public boolean handleMessage(Message msg) {
        // Any code not handled here, or handled but left false, is passed to the base handler at
        // the end.
        boolean ret = false;
        switch (msg.what) {
            case 101:
                // The activity closes only when the page has no history. The message is consumed
                // either way.
                if (!webView.canGoBack())
                {
                    AutoOrderManager.getInstance().cancelCurrent();
                    updateScreenPortrait();
                    finish();
                }
                ret = true;
                break;
            case 601:
                // When arg1 is 2, the message goes straight to the base class with no fee
                // handling.
                if (msg.arg1 == 2) {
                    return super.handleMessage(msg);
                }
                hideProgressDialog();
                AutoOrderManager.getInstance().markPending();
                if (wholeBookDownload)
                {
                    Intent intent = new Intent();
                    intent.putExtra(DOWNLOAD_WHOLE_BOOK, true);
                    setResult(RESULT_OK, intent);
                }
                else
                {
                    setResult(RESULT_OK);
                }
                sendFeeBroadcast(true);
                finish();
                ret = true;
                break;
            case 602:
                // Unlike 601, this arg1 == 2 case still cancels the current order before it
                // delegates.
                if (msg.arg1 == 2) {
                    AutoOrderManager.getInstance().cancelCurrent();
                    return super.handleMessage(msg);
                }
                hideProgressDialog();
                AutoOrderManager.getInstance().cancelCurrent();
                APP.showToast(getResources().getString(R.string.oder_fail));
                updateScreenPortrait();
                finish();
                ret = true;
                break;
            case 119:
                hideProgressDialog();
                AutoOrderManager.getInstance().cancelCurrent();
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                updateScreenPortrait();
                finish();
                ret = true;
                break;
            case 603:
                hideProgressDialog();
                AutoOrderManager.getInstance().cancelCurrent();
                updateScreenPortrait();
                // updateScreenPortrait has already set RESULT_CANCELED with an empty intent. When
                // a close callback was supplied, that result is replaced by one that carries it.
                if (!StringUtil.isEmpty(closeCallbackValue)) {
                    Intent intent = new Intent();
                    intent.putExtra(CLOSE_CALLBACK, closeCallbackValue);
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
                ret = true;
                break;
            case 90018:
                APP.showToast(APP.getString(R.string.quit_auto_read));
                ret = true;
                break;
            case 920019:
                wholeBookDownload = true;
                ret = true;
                break;
            case 910042: {
                // Set only by the message that onResume posts after 500 ms. It gates the back-key
                // close in onKeyUp.
                mVisible = true;
                ret = true;
                break;
            }
        }

        return ret ? ret : super.handleMessage(msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVisible = false;
        // Dropping the pending message means mVisible only becomes true after the activity has
        // stayed resumed for the full 500 ms.
        getHandler().removeMessages(910042);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getHandler().sendEmptyMessageDelayed(910042, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before sInstance is reassigned, so it finishes the earlier fee activity (with its
        // cancel result and broadcast) and not this one.
        initProgressDialog();
        wholeBookDownload = false;
        sInstance = this;

        mFeeKey = getIntent().getStringExtra(FEE_KEY);
        mFeeInfo = getIntent().getStringExtra(FEE_INFO);
        mFeeUrl = getIntent().getStringExtra(FEE_URL);
        closeCallbackValue = getIntent().getStringExtra(CLOSE_CALLBACK);
        mHeightPercent = getIntent().getFloatExtra(HEIGHT_PERCENT, 0);
        // Out-of-range values fall back to 0.85, and so does a missing extra. For example, an
        // absent extra reads as 0, which is below 0.1 and becomes 0.85.
        if (mHeightPercent < 0.1 || mHeightPercent > 1)
        {
            mHeightPercent = 0.85f;
        }
        startFrom = getIntent().getIntExtra(START_FROM, 0);

        // 定位在底部
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Adds these flag bits to whatever flags the window already has instead of replacing them.
        lp.flags =  lp.flags | 0x10100;
        window.setAttributes(lp);

        closeView = findViewById(R.id.online_fee_x);
        // These views exist because super.onCreate has already called the overridden
        // clearCurrentActivity, which inflates the eink_fee layout.
        closeView.setOnClickListener(new CloseClickListener(this));
        backView = findViewById(R.id.online_fee_back);
        backView.setOnClickListener(new BackClickListener(this));

        setFinishOnTouchOutside(false);

        ClubFeeHelper.getInstance().setInPlayer(true);
    }

    @Override
    public void clearCurrentActivity()
    {
        // Called from ActivityOnline.onCreate before the main fragment starts. It replaces the
        // base full-screen container with this layout's online_layout, so the fragment is placed
        // there.
        setContentView(R.layout.eink_fee);
        contentContainer = (ViewGroup) findViewById(R.id.online_layout);
        titleView = (TextView) findViewById(R.id.tv_order_title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isLoaded keeps the listener swap and the page load to the first onStart, so a restart
        // does not reload the page.
        if (!isLoaded) {
            isLoaded = true;

            // The fee page's views exist from the first start on (the fragment's view is made
            // when the activity starts).
            WebFragment frag= (WebFragment) getCoverFragmentManager()
                    .getFragmentByIndex(0);
            // The fragment's original listener is kept before FeeWebViewListener replaces it.
            mFragmentListener = frag.getRefreshWebView().externalListener;
            if (frag.getToolbar() != null) frag.getToolbar().setVisibility(View.GONE);  // 隐藏掉标题条


            frag.getRefreshWebView().setEventListener(webListener);
            frag.getRefreshWebView().initWithListener(frag.getRefreshWebView().getInnerEventListener());
            webView = ((WebFragment) getCoverFragmentManager().getFragmentByIndex(0)).getWebView();

            FeeOrderHandler channelFeeOrderHandler = AutoOrderManager.getInstance().currentSession();
            String url = "";
            // With no fee key, the inline mFeeInfo HTML is shown with the fee URL as its base.
            // With a key, the active order session's pay result is used. If there is no session
            // either, the plain fee URL is loaded.
            if (!StringUtil.hasText(mFeeKey)) {
                url = URL.appendURLParam(mFeeUrl);
                url = UserSwitchCache.refreshUrlForUser(url);
                webView.loadDataWithBaseURL(url, mFeeInfo, "text/html", "utf-8", url);
            } else if (channelFeeOrderHandler != null) {
                url = URL.appendURLParam(channelFeeOrderHandler.getPayUrl());
                url = UserSwitchCache.refreshUrlForUser(url);
                webView.loadDataWithBaseURL(url, channelFeeOrderHandler.getPayResult(), "text/html", "utf-8", url);
            } else {
                // No key, no session and no URL leaves nothing to show, so the activity reports a
                // cancel and closes at once.
                if (StringUtil.isEmpty(mFeeUrl)) {
                    updateScreenPortrait();
                    finish();
                    return;
                } else {
                    url = URL.appendURLParam(mFeeUrl);
                    url = UserSwitchCache.refreshUrlForUser(url);
                    webView.loadUrl(url);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Static so that onCreate can close whichever fee activity was shown before. It does nothing
     * when none is recorded.
     */
    public static void initProgressDialog() {
        if (sInstance != null) {
            sInstance.updateScreenPortrait();
            sInstance.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced sInstance (its onCreate can run before this
        // onDestroy), so only this instance's own reference is cleared.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
        ClubFeeHelper.getInstance().setInPlayer(false);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, 0, R.anim.slide_out_bottom_500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume keys are always consumed here and in onKeyUp, so they never reach the
                // base class.
                return true;

            case KeyEvent.KEYCODE_BACK:
                // 当backEnabled为false的时候，拦截返回键
                if(!backEnabled){
                    // When back is enabled the case falls out of the switch to the base handler.
                    return true;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // This path is taken only while exactly one fragment is on the stack. With more, the base
        // class handles back.
        if (keyCode == KeyEvent.KEYCODE_BACK && getCoverFragmentManager().getFragmentCount() == 1) {
            // 当backEnabled为false的时候，返回按键事件直接返回
            if(!backEnabled){
                return true;
            }

            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // Before the delayed visibility message has fired, a back press at the first page
                // is consumed and does nothing. Otherwise code 603, the close case in
                // handleMessage, is sent through APP.
                if (mVisible) {
                    APP.sendEmptyMessage(603);
                }
            }
            return true;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code 24576 makes the page run its clientWindowClose script.
        if (resultCode == 24576) {
            webView.loadUrl("javascript:clientWindowClose()");
        }
    }

    /**
     * Every failure or close path calls this before finish. It sets RESULT_CANCELED, broadcasts
     * isFee false and reports the cancel for mFeeKey.
     */
    private void updateScreenPortrait() {
        setResult(RESULT_CANCELED, new Intent());
        sendFeeBroadcast(false);
        ClubFeeHelper.getInstance().reportCancel(mFeeKey);
    }

    private void sendFeeBroadcast(boolean isFee) {
        // Carries the fee key, which may be null, and the outcome flag.
        Intent intent = new Intent("action_fee");
        intent.putExtra(FEE_KEY, mFeeKey);
        intent.putExtra("isFee", isFee);
        sendBroadcast(intent);
    }

    public int initMenuBarHeights() {
        return startFrom;
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    /**
     * 对外接口，可设置backEnabled，true时，则正常处理，false时，拦截返回功能
     */
    @VersionCode(11000)
    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;

        // The flag is stored at once, but the view update is posted through runOnUiThread, so
        // callers on any thread are handled.
        runOnUiThread(new UpdateButtonsTask(this, backEnabled));
    }

    /**
     * onback方法，当backEnabled为false时，不进行处理。
     */
    @Override
    public void onBackPressed() {
        if(!backEnabled){
            return;
        }
        super.onBackPressed();
    }
}
