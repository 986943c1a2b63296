/*
 * Base activity for web-backed online screens. It turns handler messages from SMS and payment
 * flows into JavaScript calls on the shared webView, opens the fee screen, and offers to install
 * bundled apks. Payment state is kept in payType, payStatus and payResult: onActivityResult
 * records an outcome, and onResume later sends it as a message once the activity is visible again.
 * Some flows register a broadcast receiver that turns its actions into handler messages, and the
 * matching result cases unregister it. An error overlay is built lazily and placed over the
 * webView's parent when initMenuBarHeights runs, normally 200 ms after updateScreenPortrait posts
 * it.
 */
package com.torbedor.iReader.online.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Message;
import android.support.extend.swipeRefreshLayout.MultiSwipeRefreshLayout;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.core.fee.HuaFuBaoFee;
import com.torbedor.iReader.online.OnlineHelper;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import app.recharge.WebActionHelper;
import com.torbedor.iReader.tools.ApkInstaller;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.io.InputStream;
import java.util.Map;

@SuppressLint("Registered")
public class ActivityOnlineBase extends ActivityBase {
    /**
     * Created anew by each registerPayReceiver call. It holds the last registered receiver so
     * unregisterPayReceiver can remove it.
     */
    private PayStatusReceiver payStatusReceiver;
    protected boolean loadingFlag = false;

    public boolean resumeFlag = false;

    protected View errorView = null;
    /**
     * A payResult of -1 means no outcome is pending. onActivityResult sets it to 0 or 1, and
     * onResume sends 601 for 1 or 602 otherwise, then resets it to -1. payType and payStatus are
     * passed along with each result message.
     */
    protected int payResult = -1, payType, payStatus;
    /**
     * Set by installFromAssets before the installer starts. onResume clears it and calls
     * WebActionHelper.unClock on the webView.
     */
    protected boolean pendingInstall = false;
    protected CustomWebView webView;
    private AlertDialog dialog;

    /**
     * Posted with a 200 ms delay by updateScreenPortrait. initMenuBarHeights removes any pending
     * copy first, so a direct call and a delayed post do not both add the overlay.
     */
    private Runnable errorCheckTask = new Runnable() {
        public void run() {
            initMenuBarHeights();
        }
    };

    /**
     * Returns true for each code handled here. Unknown codes go to the superclass.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {
            // msg.obj carries a URL string, which may be a javascript: URL, and it is loaded as
            // is.
            case MSG.MSG_APP_BIND_PHONE_NUM:
            case MSG.MSG_ONLINE_JAVASCRIPT_LOAD_URL:
                if (webView != null)
                    webView.loadUrl((String) msg.obj);
                break;
            // Both codes report failure to the page through smsSendConfirm(false), and 601/605
            // report success. onResume produces 601 or 602 from a pending payResult.
            case 602:
            case 603:
                if (webView != null) {
                    webView.loadUrl("javascript:smsSendConfirm(false)");
                }
                hideProgressDialog();
                break;

            case 601:
            case 605:
                if (webView != null)
                    webView.loadUrl("javascript:smsSendConfirm(true)");
                hideProgressDialog();
                break;
            case 600: {
                APP.hideProgressDialog();
                // A stopped activity has no screen to show the fee page on, so the current auto
                // order is cancelled instead.
                if (isStoped()) {
                    AutoOrderManager.getInstance().cancelCurrent();
                    break;
                }
                Activity ad = this;
                // When this activity is hosted in a parent activity, the parent is used as the
                // context for the intent and the transition.
                if (getParent() != null) {
                    ad = getParent();
                }
                Intent intent = new Intent(ad, ActivityFee.class);
                // start_from is 1 when the current activity is the TXT book browser, 2 for any
                // other, and not set when there is no current activity. The result comes back to
                // onActivityResult with request code 4096.
                if (APP.getCurrActivity() != null) {
                    if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
                        intent.putExtra("start_from", 1);
                    } else {
                        intent.putExtra("start_from", 2);
                    }

                }
                startActivityForResult(intent, 4096);
                Util.overridePendingTransition(ad, R.anim.slide_in_bottom_500, 0);
                break;
            }

            case 611: {
                APP.hideProgressDialog();
                // Each of these payment launches resets payType to 2 and payStatus to 0 before
                // starting, so later result messages carry those values.
                payType = 2;
                payStatus = 0;
                AlixPayManager.getInstance().startAlixPay((String) msg.obj);
                break;
            }
            case 616: {
                APP.hideProgressDialog();
                payType = 2;
                payStatus = 0;
                AlixPayManager.getInstance().startGphoneAlixPay((String) msg.obj);
                break;
            }
            case 617: {
                APP.hideProgressDialog();
                payType = 2;
                payStatus = 0;
                new AlipayHelper().pay(this, (String) msg.obj, payType, payStatus);
                break;
            }
            case 609: {
                APP.hideProgressDialog();
                // The fee object is read as a Serializable under "feeHuaFuBao" from the message
                // data. payStatus becomes 0 when it is over the price limit and 1 otherwise.
                HuaFuBaoFee huaFeebao = (HuaFuBaoFee) msg.getData().getSerializable("feeHuaFuBao");
                payType = huaFeebao.purpose;
                payStatus = huaFeebao.isOverPriceLimit() ? 0 : 1;
                huaFeebao.clear();
                break;
            }
            case 613: {
                // Counts as success when the text before the first ';' contains "9000". For
                // example, "9000;ok" sends 614, while "6001;x" or a string with no ';' sends 615.
                String info = (String) msg.obj;
                boolean result = false;
                if (info != null && info.indexOf(";") >= 0) {
                    String[] strs = info.split(";");
                    if (strs != null && strs.length > 0 && strs[0].indexOf("9000") >= 0) result = true;
                }
                APP.sendMessage(result ? 614 : 615, payType, payStatus);
                break;
            }
            case 614:
                if (webView != null)
                    webView.loadUrl("javascript:alipay_status(true)");
                hideProgressDialog();
                break;
            // The failure JSON comes from msg.obj, or the default when it is null. It is pasted
            // unquoted as the second argument of alipay_status, so it must already be a valid
            // JavaScript literal.
            case 615:
                if (webView != null) {
                    String payResultJson = "";
                    if (msg.obj == null) {
                        payResultJson = OnlineHelper.getPayResultDefaultJson();
                    } else {
                        payResultJson = String.valueOf(msg.obj);
                    }
                    webView.loadUrl("javascript:alipay_status(false," + payResultJson + ")");
                }
                hideProgressDialog();
                break;

            // 610 and 612 both offer to install a bundled apk through the install dialog. 612
            // first checks for an SD card and shows a toast instead when none is available.
            case 610: {
                hideProgressDialog();
                showInstallDialog(APP.getString(R.string.install_hfb), APP.getString(R.string.huafubao_install_tip), "huafubao.apk");
                break;
            }
            case 612: {
                hideProgressDialog();
                if (!StorageUtils.isSdCardAvailable()) {
                    APP.showToast(R.string.zhifubao_install_error_no_sdcard);
                } else {
                    showInstallDialog(APP.getString(R.string.install_zfb), APP.getString(R.string.zhifubao_install_tip), "alipay.apk");
                }
                break;
            }
            case 628: {
                String token = (String) msg.obj;
                // The token goes between single quotes, so the page receives it as a JavaScript
                // string literal.
                if (webView != null)
                    webView.loadUrl("javascript:getTokenResult('" + token + "')");
                break;
            }

            // 626, 631 and 632 each register the pay receiver before the outside flow runs.
            // Results come back from PayStatusReceiver as 624/625, 629/630 and 633/634, and those
            // cases unregister it.
            case 626: {
                APP.hideProgressDialog();
                registerPayReceiver();
                break;
            }
            case 624: {
                unregisterPayReceiver();
                hideProgressDialog();
                if (webView != null)
                    webView.loadUrl("javascript:wx_status(true)");
                break;
            }
            case 625: {
                unregisterPayReceiver();
                hideProgressDialog();
                if (webView != null) {
                    String payResultJson = "";
                    if (msg.obj == null) {
                        payResultJson = OnlineHelper.getPayResultDefaultJson();
                    } else {
                        payResultJson = String.valueOf(msg.obj);
                    }
                    webView.loadUrl("javascript:wx_status(false," + payResultJson + ")");
                }
                break;
            }
            case 631: {
                APP.hideProgressDialog();
                registerPayReceiver();
                break;
            }
            case 629: {
                unregisterPayReceiver();
                hideProgressDialog();
                if (webView != null) {
                    webView.loadUrl("javascript:qq_wallet_status(true)");
                }
                break;
            }

            case 630: {
                unregisterPayReceiver();
                hideProgressDialog();
                if (webView != null) {
                    String payResultJson = "";
                    if (msg.obj == null) {
                        payResultJson = OnlineHelper.getPayResultDefaultJson();
                    } else {
                        payResultJson = String.valueOf(msg.obj);
                    }
                    webView.loadUrl("javascript:qq_wallet_status(false," + payResultJson + ")");
                }
                break;
            }

            case 632: {
                APP.hideProgressDialog();
                registerPayReceiver();
                break;
            }
            case 633: {
                unregisterPayReceiver();
                hideProgressDialog();
                if (webView != null)
                    webView.loadUrl("javascript:payeco_status(true)");
                break;
            }
            case 634: {
                unregisterPayReceiver();
                hideProgressDialog();
                // Unlike the other failure cases, this one passes no result JSON to the page.
                webView.loadUrl("javascript:payeco_status(false)");
                break;
            }
            default:
                ret = false;
                break;
        }
        if (!ret)
            return super.handleMessage(msg);
        else
            return ret;
    }

    /**
     * Builds the error overlay only once, and later calls do nothing. The retry image and the
     * retry button share one reload listener.
     */
    protected void clearCurrentActivity() {
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.online_error, null);
            BaseReloadClickListener mClickListener = new BaseReloadClickListener(this);
            View tv = errorView.findViewById(R.id.online_error_img_retry);
            View btnReload = errorView.findViewById(R.id.online_error_btn_retry);
            btnReload.setOnClickListener(mClickListener);
            tv.setOnClickListener(mClickListener);
        }
    }

    public void initProgressDialog() {
        // A parent with more than two children is taken to mean the error overlay is showing, the
        // same test initMenuBarHeights uses. Only then is the page reloaded.
        if (((ViewGroup) webView.getParent()).getChildCount() > 2) {
            webView.reload();
        }
    }

    protected void initMenuBarHeights() {
        getHandler().removeCallbacks(errorCheckTask);
        ViewGroup parent = (ViewGroup) webView.getParent();
        // More than two children means the overlay is already attached, so it is not added a
        // second time.
        if (parent.getChildCount() > 2) {
            return;
        }

        clearCurrentActivity();

        // addView throws IllegalStateException for a view that still has a parent, so the overlay
        // is detached from any earlier one first.
        if (errorView.getParent() != null) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
        }
        parent.addView(errorView);

        // The parent may not be a MultiSwipeRefreshLayout. A ClassCastException is then caught and
        // printed, and the overlay still shows.
        try {
            ((MultiSwipeRefreshLayout) parent).setSwipeableChildren(errorView);
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        // The overlay is measured and laid out right away at the parent's current size, so it
        // covers the parent at once. Before the parent's first layout both sizes are 0.
        errorView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(parent.getHeight(),
                View.MeasureSpec.EXACTLY));
        errorView.layout(0, 0, errorView.getMeasuredWidth(), errorView.getMeasuredHeight());
        parent.postInvalidate();
    }

    protected void updateScreenPortrait() {
        // The overlay check runs 200 ms later through errorCheckTask, not at once.
        getHandler().postDelayed(errorCheckTask, 200L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A result recorded by onActivityResult is sent here, once, when the activity is visible
        // again.
        if (payResult != -1) {
            APP.sendMessage(payResult == 1 ? 601 : 602, payType, payStatus);
            payResult = -1;
        }

        if (pendingInstall) {
            pendingInstall = false;
            WebActionHelper.unClock(webView);
        }

        Device.getCurrentNetType();
        // The page's onResume() function is called only when the webView has asked for it.
        if (webView != null && webView.isRegistOnResume()) {
            webView.loadUrl("javascript:onResume()");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null)
            webView.registerDownloadBookJS(false);
    }

    protected void showInstallDialog(String title, String msg, String zipfile) {
        // The button labels come from R.array.alert_btn_install, and clicks go to a
        // FooterEventListener bound to this activity. zipfile is passed to APP.showDialog with
        // them.
        APP.showDialog(title, msg, R.array.alert_btn_install, new FooterEventListener(this), zipfile);
    }

    protected void installFromAssets(String zipfile) {
        // The flag is set before the asset is opened. So even when opening fails and the method
        // returns early, the next onResume still clears it and calls unClock.
        pendingInstall = true;
        InputStream stream = null;
        try {
            AssetManager manager = APP.getAppContext().getAssets();
            stream = manager.open(zipfile);
        } catch (Exception e) {
            LOG.E("ireader2", "huaFuBaoInstall error");
            return;
        }
        // The cache directory and the asset name are joined with no separator. For example,
        // "alipay.apk" becomes PATH.getCacheDir() + "alipay.apk".
        String file = PATH.getCacheDir() + zipfile;
        FILE.copy(stream, file);
        ApkInstaller.installApk(getApplicationContext(), file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry extras are read. An action containing
        // "com.alipay.android.app.pay" is reported at once, as 614 for the success action and 615
        // for any other.
        if (data != null && data.getExtras() != null) {
            String result = data.getAction();
            if (!StringUtil.isEmpty(result) && result.indexOf("com.alipay.android.app.pay") > -1) {
                APP.sendMessage(result.equals("com.alipay.android.app.pay.ACTION_PAY_SUCCESS") ? 614 : 615,
                        payType, payStatus);
            } else if (!TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
                // Otherwise a "pay_result" extra sets payResult to 1 for "success" (any case) and
                // 0 for anything else, with payType set to 2. onResume reports it later.
                String str = data.getExtras().getString("pay_result");
                payResult = 0;
                payType = 2;
                if (str.equalsIgnoreCase("success")) {
                    payResult = 1;
                }
            }
        }
    }

    private void registerPayReceiver() {
        // Six actions in three success/failure pairs, which PayStatusReceiver maps onto handler
        // messages.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL");
        payStatusReceiver = new PayStatusReceiver();
        registerReceiver(payStatusReceiver, filter);
    }

    private void unregisterPayReceiver() {
        // Any exception is swallowed, for example unregistering a receiver that is not registered.
        // This lets every result case call it without a check.
        try {
            unregisterReceiver(payStatusReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Each action is turned into a handler message so the page update runs in handleMessage. The
     * failure actions for WX and QQ pass the "KEY_PAY_RESULT_JSON" extra as msg.obj, and the
     * PAYECO actions are matched ignoring case.
     */
    private class PayStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK")) {
                getHandler().sendEmptyMessage(624);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL")) {
                Message msg = getHandler().obtainMessage();
                msg.what = 625;
                msg.obj = intent.getStringExtra("KEY_PAY_RESULT_JSON");
                getHandler().sendMessage(msg);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK")) {
                getHandler().sendEmptyMessage(629);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL")) {
                Message msg = getHandler().obtainMessage();
                msg.what = 630;
                msg.obj = intent.getStringExtra("KEY_PAY_RESULT_JSON");
                getHandler().sendMessage(msg);
            } else if (action.equalsIgnoreCase("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK")) {
                getHandler().sendEmptyMessage(633);
            } else if (action.equalsIgnoreCase("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL")) {
                getHandler().sendEmptyMessage(634);
            }
        }
    }

    public void showImagePickerDefault(String tag) {
        showImagePicker(tag, 0);
    }

    /**
     * Does nothing while the previous picker dialog is showing. Menu keys 1 to 3 map to take
     * photo, pick a local image and choose an avatar frame, and flag goes to the click listener.
     */
    public void showImagePicker(String shareID, int flag) {
        if (dialog != null && dialog.isShowing()) return;

        Map<Integer, String> menuMap = new ArrayMap<>();
        menuMap.put(1, APP.getString(R.string.upload_icon_take_photo));
        menuMap.put(2, APP.getString(R.string.upload_icon_take_local));
        menuMap.put(3, APP.getString(R.string.avart_frame_select));
        mListDialogHelper = new ListDialogHelper(this, menuMap);
        AvatarMenuItemClickListener clickListener = new AvatarMenuItemClickListener(this, flag);
        Activity ad = this;
        if (getParent() != null) {
            ad = getParent();
        }
        dialog = mListDialogHelper.buildDialogSys(ad, clickListener);
        dialog.show();
    }

}
