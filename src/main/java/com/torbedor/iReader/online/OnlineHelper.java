/*
 * Serves a web page hosted in an Activity or a fragment. handleMessage turns handler messages into
 * page updates, mostly by loading javascript: URLs into the main CustomWebView, and into payment,
 * install, photo and popup-window flows. Starting a payment records mFeePurpose and mIsFullOrder,
 * and later results call JavaScript status functions. A cancelled fee screen (request 4096) can
 * lead through message 627 to a re-order screen. showCityWindow builds popup windows and
 * handleWindowCallback closes them, while onResume and onPause attach or detach this helper's
 * listeners on the shared CityWindowManager.
 */
package com.torbedor.iReader.online;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.core.fee.HuaFuBaoFee;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.online.ui.AlipayHelper;
import com.torbedor.iReader.online.ui.AlixPayManager;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.ApkInstaller;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowConfig;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.OnEventListener;
import com.torbedor.iReader.ui.view.bookCityWindow.OnStateChangedListener;
import com.torbedor.iReader.ui.view.bookCityWindow.OnTextInputListener;
import com.torbedor.iReader.ui.view.bookCityWindow.OnVisibilityListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给activity页面提供服务
 */
public class OnlineHelper<T> extends HandlerMessageHelper {
    /**
     * The pay-result codes below become the "code" field built by getPayResultJson.
     */
    public static final int PAY_RESULT_CODE_USER_CANCEL = -9000;
    public static final int PAY_RESULT_CODE_NET_ERROR = -9001;
    public static final int PAY_RESULT_CODE_UNHANDLE = -8000;
    public static final int RESULT_CANCELED = 0;
    public static final String KEY_PAY_RESULT_JSON = "KEY_PAY_RESULT_JSON";
    /**
     * Kept so onConfigurationChanged can dismiss the photo menu it built.
     */
    ListDialogHelper dialogHelper;
    private AlertDialog alertDialog;
    /**
     * Set to 2 by the Alipay starts (611, 616, 617) or taken from the HuaFuBaoFee (609), then
     * forwarded with message 614 or 615 when 613 reports the result.
     */
    protected int mFeePurpose;

    /**
     * Read together with mIsReOrder when the fee screen returns cancelled; cleared after it
     * triggers a re-order so one cancel re-orders at most once.
     */
    protected boolean mIsCallBack;
    /**
     * Reset to true after every 4096 result, so a false value only blocks the next re-order.
     */
    protected boolean mIsReOrder = true;
    /**
     * 1 means the HuaFuBaoFee was within its price limit, 0 otherwise; the Alipay starts force 0.
     */
    protected int mIsFullOrder;
    private OnEventListener mCityWindowListener = new CityWindowMessageListener(this);

    /**
     * Message 627 opens the re-order screen only when this URL is non-empty.
     */
    protected String mReOrderUrl;
    /**
     * Held weakly so this helper does not keep the web view alive; loadUrl skips silently once it
     * is collected.
     */
    public WeakReference<CustomWebView> mWebView;
    protected WxBroadcastReceiver mWxBroadcastReceiver;

    /**
     * The popup currently built by showCityWindow; onBackPress and handleWindowCallback hide this
     * instance.
     */
    protected CommonWindow mCityWindow;
    private OnVisibilityListener mCityWindowCallback = new CityWindowVisibilityListener(this);
    private OnStateChangedListener mCityWindowActionListener = new CityWindowStateListener(this);
    /**
     * The popup's own web view: before_close callbacks run here, while the main callbacks go to
     * mWebView.
     */
    protected WindowWebView mWindowWebView;
    private OnTextInputListener mCityWindowWebListener = new CityWindowUrlListener(this);
    /**
     * True between onPause and onResume; while set, messages 600 and 627 cancel the current auto
     * order instead of opening a screen.
     */
    public boolean mIsPause;

    /**
     * isWebPage is switched on for every helper built with this constructor.
     */
    public OnlineHelper(Activity activity, CustomWebView webi, Handler.Callback callback, T surfaceview) {
        super(activity, callback, surfaceview);
        mWebView = new WeakReference<CustomWebView>(webi);
        isWebPage = true;
    }

    private boolean mIsInstalling = false;

    /**
     * Unhooks the popup event and text listeners from the shared CityWindowManager so a paused
     * page stops receiving them.
     */
    @Override
    public void onPause() {
        mIsPause = true;
        CityWindowManager.getInstance().setEventListener(null);
        CityWindowManager.getInstance().setTextInputListener(null);
    }

    /**
     * Re-attaches the listeners created with this helper, replacing whatever another page set.
     */
    @Override
    public void onResume() {
        mIsPause = false;
        CityWindowManager.getInstance().setEventListener(mCityWindowListener);
        CityWindowManager.getInstance().setTextInputListener(mCityWindowWebListener);
    }

    /**
     * The superclass gets each message first. A true result means it was consumed: branches that
     * break fall through to the final return true, and only the default branch, 612 without an SD
     * card, and 627 without a URL or network return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (super.handleMessage(msg))
            return true;
        switch (msg.what) {

            // 601 and 605 confirm the SMS send to the page, while 602 and 603 report failure.
            case 601:
                loadUrl("javascript:smsSendConfirm(true)");
                hideProgressDialog();
                return true;
            case 602:
            case 603:
                loadUrl("javascript:smsSendConfirm(false)");
                hideProgressDialog();
                return true;
            case 605:
                loadUrl("javascript:smsSendConfirm(true)");
                hideProgressDialog();
                return true;
            case 600: {
                APP.hideProgressDialog();
                // The fee screen is opened only while the page is active; a paused page drops the
                // pending auto order.
                if (!mIsPause) {
                    Intent intent = new Intent(getActivity(), ActivityFee.class);
                    // start_from is 1 from the TXT reader, 2 from any other current activity, and
                    // absent when there is no current activity.
                    if (APP.getCurrActivity() != null) {
                        if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
                            intent.putExtra("start_from", 1);
                        } else {
                            intent.putExtra("start_from", 2);
                        }
                    }

                    if (msg.getData() != null)
                        intent.putExtras(msg.getData());
                    // Request 4096 is the code onActivityResult watches for a cancelled payment.
                    startActivityForResultSafe(intent, 4096);
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                } else {
                    AutoOrderManager.getInstance().cancelCurrent();
                }
                return true;
            }

            // msg.obj is inserted between single quotes as the getTokenResult argument.
            case 628:
                loadUrl("javascript:getTokenResult('" + (String) msg.obj + "')");
                break;
            case 611: {
                APP.hideProgressDialog();
                String url = (String) msg.obj;
                // Purpose and full-order flag are fixed here so that the later 613 result forwards
                // 2 and 0.
                mFeePurpose = 2;
                mIsFullOrder = 0;
                AlixPayManager.getInstance().startAlixPay(url);
                return true;
            }
            // 626, 631 and 632 only register the receiver for the six WeChat, QQ and PayEco
            // broadcast actions.
            case 626:
                APP.hideProgressDialog();
                registerWxReceiver();
                return true;
            case 616: {
                APP.hideProgressDialog();
                String url = (String) msg.obj;
                mFeePurpose = 2;
                mIsFullOrder = 0;
                AlixPayManager.getInstance().startGphoneAlixPay(url);
                return true;
            }
            case 631:
                APP.hideProgressDialog();
                registerWxReceiver();
                return true;
            case 632:
                APP.hideProgressDialog();
                registerWxReceiver();
                return true;
            case 617: {
                APP.hideProgressDialog();
                String url = (String) msg.obj;
                mFeePurpose = 2;
                mIsFullOrder = 0;

                // The helper receives the purpose and flag directly instead of relying on the 613
                // path.
                AlipayHelper alipayHelper = new AlipayHelper();
                alipayHelper.pay(getActivity(), url, mFeePurpose, mIsFullOrder);
                return true;
            }
            case 614:
                loadUrl("javascript:alipay_status(true)");
                hideProgressDialog();
                return true;
            case 615: {
                StringBuilder builder = new StringBuilder();
                builder.append("javascript:alipay_status(false,");
                // With no result object the page gets the default JSON, for example
                // alipay_status(false,{"code":-8000,"msg":""}).
                if (msg.obj == null) {
                    builder.append(getPayResultDefaultJson());
                } else {
                    builder.append(String.valueOf(msg.obj));
                }
                builder.append(")");
                loadUrl(builder.toString());
                hideProgressDialog();
                return true;
            }
            // 624 to 634 unregister the receiver before reporting, since each ends the flow that
            // 626, 631 or 632 started.
            case 625: {
                String resultJson = msg.obj == null ? getPayResultDefaultJson() : String.valueOf(msg.obj);
                unregisterWxReceiver();
                hideProgressDialog();
                loadUrl("javascript:wx_status(false," + resultJson + ")");
                return true;
            }
            case 624:
                unregisterWxReceiver();
                hideProgressDialog();
                loadUrl("javascript:wx_status(true)");
                return true;
            case 630: {
                String resultJson = msg.obj == null ? getPayResultDefaultJson() : String.valueOf(msg.obj);
                unregisterWxReceiver();
                hideProgressDialog();
                loadUrl("javascript:qq_wallet_status(false," + resultJson + ")");
                return true;
            }
            case 629:
                unregisterWxReceiver();
                hideProgressDialog();
                loadUrl("javascript:qq_wallet_status(true)");
                return true;

            // Here msg.obj is a complete URL, not a javascript: snippet built by this class.
            case MSG.MSG_APP_BIND_PHONE_NUM:
                loadUrl((String) msg.obj);
                break;
            case MSG.MSG_ONLINE_JAVASCRIPT_LOAD_URL:
                loadUrl((String) msg.obj);
                return true;
            // A WebFragment controller loads the URL with arg1 as its index; any other controller
            // falls back to a plain load.
            case MSG.MSG_ONLINE_UPDATE_NAVI:
                if (mControler != null && mControler.get() != null && mControler.get() instanceof WebFragment) {
                    ((WebFragment) mControler.get()).loadUrlWithIndex(String.valueOf(msg.obj), msg.arg1);
                } else {
                    loadUrl(String.valueOf(msg.obj));
                }
                return true;
            case MSG.MSG_ONLINE_CHAP_DOWNLOAD_ERROR:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.chapter_accept_fail));
                return true;
            case MSG.MSG_ONLINE_PACK_DOWNLOAD_ERROR:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                return true;
            case 627: {
                APP.hideProgressDialog();
                // Without a re-order URL or a network (net type -1) the message is left unhandled.
                if (TextUtils.isEmpty(mReOrderUrl))
                    return false;
                if (Device.getNetType(APP.getAppContext()) == -1) {
                    return false;
                }
                // The current auto order is cancelled in both branches; only an active page also
                // opens ActivityReFee with request 4097.
                if (!mIsPause) {
                    AutoOrderManager.getInstance().cancelCurrent();
                    Intent intent = new Intent(getActivity(), ActivityReFee.class);
                    intent.putExtra("url", mReOrderUrl);
                    startActivityForResultSafe(intent, 4097);
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                } else {
                    AutoOrderManager.getInstance().cancelCurrent();
                }

                return true;
            }
            case 634:
                unregisterWxReceiver();
                hideProgressDialog();
                loadUrl("javascript:payeco_status(false)");
                return true;
            case 633:
                unregisterWxReceiver();
                hideProgressDialog();
                loadUrl("javascript:payeco_status(true)");
                return true;
            // Shows the confirm dialog for the bundled huafubao.apk.
            case 610: {
                hideProgressDialog();
                showInstallConfirm(APP.getString(R.string.huafubao_install_tip), "huafubao.apk");
                return true;
            }
            // Expects a serialized HuaFuBaoFee under "feeHuaFuBao" in the message data.
            case 609: {
                APP.hideProgressDialog();
                HuaFuBaoFee feeHuaFuBao = (HuaFuBaoFee) msg.getData().getSerializable("feeHuaFuBao");
                mFeePurpose = feeHuaFuBao.purpose;
                // Example: a fee within its price limit gives mIsFullOrder 1; one over the limit
                // gives 0.
                mIsFullOrder = !feeHuaFuBao.isOverPriceLimit() ? 1 : 0;
                feeHuaFuBao.clear();
                return true;
            }
            // Reloads the config and re-applies the reader skin from it.
            case 621: {
                ConfigMgr.getInstance().load();
                APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                break;
            }
            case MSG.MSG_SHOW_CITY_WINDOW: {
                showCityWindow((String) msg.obj);
                return true;
            }
            case MSG.MSG_DISMISS_CITY_WINDOW: {
                handleWindowCallback((String) msg.obj);
                return true;
            }
            case 612: {
                hideProgressDialog();
                // Without an SD card the user gets a toast and the message counts as unhandled.
                if (!StorageUtils.isSdCardAvailable()) {
                    APP.showToast(R.string.zhifubao_install_error_no_sdcard);
                    return false;
                } else {
                    showInstallConfirm(APP.getString(R.string.zhifubao_install_tip), "alipay.apk");
                }
                break;
            }
            // msg.obj is a ';'-separated result string; only its first segment is checked.
            case 613: {
                String result = (String) msg.obj;
                boolean isPayOk = false;
                if (result != null && result.indexOf(";") >= 0) {
                    String[] results = result.split(";");
                    // Example: "9000;ok" splits to ["9000","ok"], the first part contains "9000",
                    // and 614 is sent; null or a string without ';' sends 615.
                    if (results != null && results.length > 0 && results[0].indexOf("9000") >= 0) {
                        isPayOk = true;
                    }
                }
                // Reposts the result with the recorded purpose and full-order flag so that 614 or
                // 615 reports it to the page.
                APP.sendMessage(isPayOk ? 614 : 615, mFeePurpose, mIsFullOrder);
                break;
            }
            case MSG.MSG_UPLOAD_ERROR: {
                APP.hideProgressDialog();
                APP.showToast(APP.getString(R.string.upload_icon_msg_error));
                return true;
            }
            // The bundle's "position" is used as the dialog type, where type 2 adds a third menu
            // entry.
            case MSG.MSG_JS_SHOWPHOTO: {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String url = bundle.getString("uploadUrl");
                    int type = bundle.getInt("position");
                    showPhotoDialog(url, type);
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Returns true when it consumed the back press: first by navigating back in the popup's web
     * view, then by hiding a shown popup.
     */
    public boolean onBackPress() {
        if (mWindowWebView != null && mWindowWebView.canGoBack()) {
            mWindowWebView.goBack();
            return true;
        }

        // 此处的顺序判断不能调整，必须webview—commonwindow，因为webview依赖于commonwindow
        if (mCityWindow != null && mCityWindow.isShown()) {
            CityWindowManager.getInstance().hideWindow(2, mCityWindow);
            return true;
        }

        return false;
    }

    /**
     * apkFile is passed to APP.showDialog along with a FooterEventListener bound to this helper.
     */
    private void showInstallConfirm(final String msgTip, final String apkFile) {
        APP.showDialog(msgTip, new FooterEventListener(this), apkFile);
    }

    /**
     * Copies a bundled APK from assets into the cache directory and starts installing it from
     * there.
     */
    final void installApkFromAssets(String apkFile) {
        mIsInstalling = true;

        InputStream is = null;
        try {
            // If the asset cannot be opened, the error is logged and nothing is copied or
            // installed.
            AssetManager am = APP.getAppContext().getAssets();
            is = am.open(apkFile);
        } catch (Exception e) {
            LOG.E("ireader2", "huaFuBaoInstall error");
            return;
        }
        // The path is a plain concatenation: "alipay.apk" gives PATH.getCacheDir() followed
        // directly by "alipay.apk".
        String pathdir = PATH.getCacheDir() + apkFile;
        FILE.copy(is, pathdir);
        ApkInstaller.install(getActivity().getApplicationContext(), pathdir);

    }

    /**
     * A new receiver instance replaces the field on each call, and only the latest one is
     * unregistered later.
     */
    private void registerWxReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL");
        mWxBroadcastReceiver = new WxBroadcastReceiver();
        getActivity().registerReceiver(mWxBroadcastReceiver, filter);
    }

    private void unregisterWxReceiver() {
        // Any exception from unregistering, such as for a receiver that is not registered, is
        // ignored so the caller's dialog and JavaScript steps still run.
        try {
            getActivity().unregisterReceiver(mWxBroadcastReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a popup from the config string in msg, attaches it to the controller's Activity or
     * fragment view, and hands it to CityWindowManager.
     */
    private void showCityWindow(String msg) {

        // When the manager refuses a new window, no window is built and the fields keep their
        // previous values.
        if (!CityWindowManager.getInstance().canShowWindow()) {
            return;
        }

        CityWindowConfig config = new CityWindowConfig();
        config.parse(msg);

        mCityWindow = new CommonWindow(APP.getAppContext());
        // The title bar appears when there is a title or a close button, so an empty title with
        // closeVisible true still shows a bar holding only the close button.
        boolean hadTitle = !StringUtil.isEmpty(config.titleText);
        boolean isCloseVisible = config.closeVisible;
        mCityWindow.setBackButtonVisible(config.backVisible);
        mCityWindow.setModal(config.modal);
        mCityWindow.setWindowId(config.windowId);
        mCityWindow.setTitleBarVisible(hadTitle || isCloseVisible);
        mCityWindow.setCloseVisible(isCloseVisible);
        mCityWindow.setLayoutMode(config.layoutMode);
        mCityWindow.setTitleText(hadTitle, config.titleText);
        mCityWindow.setVisibilityListener(mCityWindowCallback);
        mCityWindow.setStateListener(mCityWindowActionListener);
        mCityWindow.setDismissListener(new CityWindowCloseListener(this));

        // Taken before content loads so before_close callbacks and onBackPress reach this window's
        // web view.
        mWindowWebView = mCityWindow.getWebView();

        // Inline HTML wins over url; when both are empty nothing is loaded.
        if (!StringUtil.isEmpty(config.htmlContent))
            mWindowWebView.loadDataWithBaseURL(null, config.htmlContent, "text/html", "utf-8", null);
        else if (!StringUtil.isEmpty(config.url))
            mWindowWebView.loadUrl(config.url);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        // The window is added GONE and is not made visible by this method itself.
        mCityWindow.setVisibility(View.GONE);

        // With no live controller the window is built but never attached or shown.
        if (null == mControler || null == mControler.get()) {
            return;
        }

        // An Activity gets it via addContentView; a BaseFragment gets it added to its root view,
        // which must be a ViewGroup.
        if (mControler.get() instanceof Activity) {
            ((Activity) mControler.get()).addContentView(mCityWindow, lp);
        } else if (mControler.get() instanceof BaseFragment) {
            ((ViewGroup) ((BaseFragment) mControler.get()).getView()).addView(mCityWindow, lp);
        }

        // Slot 2 here matches the 2 used by hideWindow in onBackPress and handleWindowCallback.
        CityWindowManager.getInstance().showWindow(2, mCityWindow);
    }

    /** 处理弹窗点击后的相关回调 */
    private void handleWindowCallback(String msg) {
        // msg is JSON with optional callback, data, before_close and location keys; a parse
        // failure is printed and nothing is hidden or loaded.
        try {

            // data is spliced unquoted as the JavaScript argument: {"callback":"f","data":"{a:1}"}
            // loads javascript:f({a:1}) into the main page.
            JSONObject json = new JSONObject(msg);
            final String callback = json.optString("callback", null);
            final String data = json.optString("data", "");
            final String before_close = json.optString("before_close", "");
            final String location = json.optString("location", "");

            // 隐藏弹窗前调用before_close
            if (!StringUtil.isEmpty(before_close) && !StringUtil.isEmpty(data)) {
                mWindowWebView.loadUrl("javascript:" + before_close + "(" + data + ")");
            } else if (!StringUtil.isEmpty(before_close))
                mWindowWebView.loadUrl("javascript:" + before_close + "()");

            // before_close is issued to the popup's web view before the window is hidden; the main
            // page is updated afterwards.
            CityWindowManager.getInstance().hideWindow(2, mCityWindow);

            // location takes priority, so a callback is ignored whenever a location is given.
            if (!StringUtil.isEmpty(location)) {
                loadUrl(location);
            } else if (!StringUtil.isEmpty(callback) && !StringUtil.isEmpty(data)) {
                loadUrl("javascript:" + callback + "(" + data + ")");
            } else if (!StringUtil.isEmpty(callback))
                loadUrl("javascript:" + callback + "()");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only request 4096 is handled; other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4096: {
                try {
                    // A cancelled fee screen re-orders only when both flags are set; the cast and
                    // the send sit inside the try, so any failure is swallowed.
                    if (resultCode == Activity.RESULT_CANCELED && mIsCallBack && mIsReOrder) {
                        ActivityBase activity = (ActivityBase) getActivity();
                        activity.getHandler().sendEmptyMessage(627);
                        // Cleared so a later cancel does not trigger another re-order unless
                        // mIsCallBack is set again.
                        mIsCallBack = false;
                    }
                    // Restored on every 4096 result, whether or not a re-order was sent.
                    mIsReOrder = true;
                } catch (Exception e) {
                }
            }
                break;
        }
    }
    
    /**
     * Builds a menu keyed 1 and 2 (take photo, pick local) plus 3 (frame) when type is 2;
     * uploadUrl is not used in this method.
     */
    public void showPhotoDialog(String uploadUrl,int type){
        // A menu already showing blocks a second one, so repeated messages do not stack dialogs.
        if(alertDialog!=null && alertDialog.isShowing()){
            return;
        }

        Map<Integer, String> map = new ArrayMap<Integer, String>();
        map.put(1, APP.getString(R.string.upload_icon_take_photo));
        map.put(2, APP.getString(R.string.upload_icon_take_local));

        if (type == 2){
            map.put(3, APP.getString(R.string.avart_frame_select));
        }

        // A new helper replaces the field each time, so onConfigurationChanged only reaches the
        // latest dialog.
        dialogHelper = new ListDialogHelper(getActivity(), map);

        AvatarMenuItemListener listener = new AvatarMenuItemListener(this,type);
        alertDialog = dialogHelper.buildDialogSys(getActivity(), listener);
        alertDialog.show();

    }

    /**
     * Only an ActivityBase host has its progress dialog hidden; some branches call
     * APP.hideProgressDialog instead.
     */
    @Override
    public void hideProgressDialog() {
        if (null != getActivity() && getActivity() instanceof ActivityBase) {
            ((ActivityBase) getActivity()).hideProgressDialog();
        }
    }
    
    /** Activity形态与Fragment形态兼容的startActivityForResult */
    void startActivityForResultSafe(Intent intent, int requestCode){
        // Does nothing when the controller is gone or is neither an Activity nor a BaseFragment,
        // so the result arrives at whichever of the two launched it.
        if (null == mControler || null == mControler.get()) {
            return;
        }

        if (mControler.get() instanceof Activity) {
            ((Activity) mControler.get()).startActivityForResult(intent, requestCode);
        } else if (mControler.get() instanceof BaseFragment) {
            ((BaseFragment)mControler.get()).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 获取支付结果默认JSON字符串
     * 
     * @return String 支付结果默认JSON字符串
     */
    public static String getPayResultDefaultJson() {
        // Example result: {"code":-8000,"msg":""}, since -8000 falls to the default branch.
        return getPayResultJson( PAY_RESULT_CODE_UNHANDLE);
    }

    /**
     * 获取支付结果JSON
     * <li>code：错误码</li>
     * <li>msg：错误描述</li>
     * 
     * @see #PAY_RESULT_CODE_UNHANDLE
     * @see #PAY_RESULT_CODE_USER_CANCEL
     * @param code 错误码
     */
    public static String getPayResultJson(int code) {
        JSONObject payResultJsonObj = new JSONObject();
        String msg = "";

        // Only the user-cancel and network-error codes get a message; any other code keeps the
        // empty msg.
        switch (code) {
            case PAY_RESULT_CODE_USER_CANCEL:
                msg = APP.getString(R.string.pay_result_fail_user_cancel);
                break;
            case PAY_RESULT_CODE_NET_ERROR:// 联网失败
                msg = APP.getString(R.string.pay_result_fail_net_error);
                break;
            default:

                break;
        }

        // A put failure is printed and the object is returned with whatever was added before it.
        try {
            payResultJsonObj.put("code", code );
            payResultJsonObj.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payResultJsonObj.toString();
    }
    
    protected void loadUrl(String url){
        // Skips the load when the reference or its referent is gone.
        if(null == mWebView || null == mWebView.get()){
            return;
        }
        mWebView.get().loadUrl(url);
    }

    /**
     * Only the list dialog built by dialogHelper is dismissed on a configuration change.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if(dialogHelper!=null){
            dialogHelper.tryDimissAlertDialog();
        }
    }
}
