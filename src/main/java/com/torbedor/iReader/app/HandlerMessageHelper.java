/*
 * Handles UI and payment messages for one activity as the Handler.Callback behind its own
 * mHandler, first offering each message to the supplied callback and then to a switch of toasts,
 * progress and alert dialogs, chapter opening and floating-view checks. When isWebPage is false, a
 * second switch handles numbered payment codes: it starts Alipay flows, offers bundled installers
 * and registers WxBroadcastReceiver to wait for external payment results. That receiver turns
 * result broadcasts into codes such as 624 or 630 on the activity's handler. Those codes come back
 * here to unregister the receiver, hide progress and toast the outcome. mFeePurpose and
 * mIsFullOrder are set when a payment starts and are forwarded when onActivityResult reports an
 * Alipay result.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.BookBrowserLauncher;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.fee.HuaFuBaoFee;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.globalDialog.GlobalDialogMgr;
import com.torbedor.iReader.online.ui.AlipayHelper;
import com.torbedor.iReader.online.ui.AlixPayManager;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.ApkInstaller;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.FloatViewGroup;
import com.torbedor.iReader.ui.view.widget.ZYToast;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlerMessageHelper<T> implements Handler.Callback {
    /**
     * Extra key under which failure broadcasts carry the payment result JSON; WxBroadcastReceiver
     * copies that value into msg.obj.
     */
    public static final String KEY_PAY_RESULT_JSON = "KEY_PAY_RESULT_JSON";
    /**
     * While true, the second switch in handleMessage is skipped, so none of the numbered payment
     * codes are acted on here; the constructor starts it at false.
     */
    protected boolean isWebPage;
    /**
     * Set to 2 by the Alipay cases and by a pay_result extra, or taken from the fee in case 609;
     * onActivityResult forwards it with the Alipay result code.
     */
    protected int mFeePurpose;
    protected int mFeeResult;
    /**
     * 1 when the HuaFuBao fee is not over its price limit, and 0 when it is or for the Alipay
     * cases; it is sent alongside mFeePurpose.
     */
    protected int mIsFullOrder;
    /**
     * 未处理
     */
    public static final int PAY_RESULT_CODE_UNHANDLE = -8000;
    /**
     * 用户取消
     */
    public static final int PAY_RESULT_CODE_USER_CANCEL = -9000;
    /**
     * 网络错误
     */
    public static final int PAY_RESULT_CODE_NET_ERROR = -9001;

    /**
     * Turns payment result broadcasts into messages on the activity's ActivityBase handler: WX
     * ok/fail become 624/625, QQ ok/fail become 629/630 and PAYECO ok/fail become 633/634. PAYECO
     * actions are matched ignoring case, the rest exactly. The activity must be an ActivityBase or
     * the cast throws.
     */
    public class WxBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK")) {
                ((ActivityBase) getActivity()).getHandler().sendEmptyMessage(624);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL")) {
                // The message is obtained from this helper's handler but sent through the
                // activity's handler, and sendMessage retargets it to the sending handler. The
                // extra may be null, in which case handleMessage substitutes the default JSON.
                Message msg = getHandler().obtainMessage();
                msg.what = 625;
                msg.obj = intent.getStringExtra(KEY_PAY_RESULT_JSON);
                ((ActivityBase) getActivity()).getHandler().sendMessage(msg);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK")) {
                ((ActivityBase) getActivity()).getHandler().sendEmptyMessage(629);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL")) {
                Message msg = getHandler().obtainMessage();
                msg.what = 630;
                msg.obj = intent.getStringExtra(KEY_PAY_RESULT_JSON);
                ((ActivityBase) getActivity()).getHandler().sendMessage(msg);
            } else if (action.equalsIgnoreCase("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK")) {
                ((ActivityBase) getActivity()).getHandler().sendEmptyMessage(633);
            } else if (action.equalsIgnoreCase("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL")) {
                ((ActivityBase) getActivity()).getHandler().sendEmptyMessage(634);
            }
        }
    }

    /**
     * Replaced by a new instance on each registerWxReceiver call; unregisterWxReceiver removes
     * whichever instance this field holds at that moment.
     */
    protected WxBroadcastReceiver mWxBroadcastReceiver;
    /**
     * Held weakly so this helper does not keep the controller, activity or callback alive; get()
     * returns null once they are collected.
     */
    protected WeakReference<T> mControler;
    protected WeakReference<Activity> mActivity;
    protected WeakReference<Handler.Callback> mCallback;
    /**
     * Public so callers can send to it directly; getHandler returns this same instance.
     */
    public Handler mHandler;

    public HandlerMessageHelper(Activity activity, Handler.Callback callback, T controler) {
        isWebPage = false;
        // Stays -1 until onActivityResult sees a pay_result extra, which sets it to 0, or to 1 for
        // "success".
        mFeeResult = -1;
        mActivity = null;
        mCallback = null;
        mHandler = new MessageHandler(this);
        mActivity = new WeakReference<>(activity);
        mCallback = new WeakReference<>(callback);
        mControler = new WeakReference<>(controler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // With the activity or callback gone, the message is reported as handled without doing
        // anything, so nothing touches a destroyed activity.
        if (mCallback == null || mCallback.get() == null || mActivity == null || mActivity.get() == null)
            return true;
        // The supplied callback gets first refusal; if it returns true, this helper does nothing
        // more with the message.
        if (mCallback != null && mCallback.get() != null && mCallback.get().handleMessage(msg)) {
            return true;
        }
        // done becomes the return value, where true means consumed; cases that act but set it
        // false still let the message go on to further handling.
        boolean done = true;
        Activity attachActivity = mActivity.get();
        // For an activity embedded in a parent, alert dialogs are shown on the parent, while
        // progress dialogs still go to the embedded activity itself.
        if (mActivity.get().getParent() != null) {
            attachActivity = mActivity.get().getParent();
        }
        switch (msg.what) {
            case MSG.MSG_APP_SHOW_TOAST:
                ZYToast.Toast((String) msg.obj);
                break;
            case MSG.MSG_APP_SHOW_PROGRESS_DIALOG:
                if (mActivity.get() instanceof ActivityBase) {
                    ((ActivityBase) mActivity.get()).showProgressDialog((String) msg.obj);
                }
                break;
            case MSG.MSG_APP_HIDE_PROGRESS_DIALOG:
                if (mActivity.get() instanceof ActivityBase) {
                    ((ActivityBase) mActivity.get()).hideProgressDialog();
                }
                break;
            case MSG.MSG_APP_CANCEL_PROGRESS_DIALOG:
                if (mActivity.get() instanceof ActivityBase) {
                    ((ActivityBase) mActivity.get()).cancelProgressDialog();
                }
                break;
            case MSG.MSG_APP_SHOW_TOAST_ID:
                ZYToast.Toast(((Integer) msg.obj).intValue());
                break;
            case MSG.MSG_APP_SHOW_TOAST_SP:
                ZYToast.Toast((Spanned) msg.obj);
                break;
            // Hides progress first. If there is no current activity, or the book browser is
            // already current, it returns false without launching; otherwise it launches the
            // browser from the bundle entries BookPathName, BookId, ChapID, OnlineRead and
            // FromWeb.
            case MSG.MSG_ONLINE_CHAP_OPEN:
                if (mActivity.get() instanceof ActivityBase) {
                    ((ActivityBase) mActivity.get()).hideProgressDialog();
                }
                if (APP.getCurrActivity() == null || (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT)) {
                    done = false;
                    break;
                }
                Activity_BookBrowser_TXT.sLoadFinished = true;
                BookBrowserLauncher.startBookBrowserAtPosition(msg.getData().getString("BookPathName"), msg.getData().getInt("BookId"), 
                		msg.getData().getInt("ChapID"), msg.getData().getBoolean("OnlineRead"), false, msg.getData().getBoolean("FromWeb"));
                APP.clearBookStatus();
                break;
            case MSG.MSG_ONLINE_EBK3_DOWNLOAD_TIP:
            case MSG.MSG_NOTEBOOK_DOWNLOAD_TIP:
                break;
            case MSG.MSG_ONLINE_EBK3_DOWNLOAD_ERROR:
            case MSG.MSG_NOTEBOOK_DOWNLOAD_ERROR:
            	 APP.hideProgressDialog();
                break;
            // These four controller cases act only when the controller is a BaseFragment, but they
            // return false regardless, so the message still propagates.
            case MSG.MSG_CHECK_FLOAT_VIEW:
                done = false;
                if (mControler.get() != null && (mControler.get() instanceof BaseFragment)) {
                    GlobalDialogMgr.getInstance().checkToShowFloat(((BaseFragment) mControler.get()),
                            mControler.get().getClass().getSimpleName(),
                            ((BaseFragment) mControler.get()).getFragmentKey(), true);
                }
                break;
            // Scroll idle hides the fragment's floating view and scrolling shows it again; a null
            // mFloatView is skipped.
            case MSG.MSG_ON_SCROLL_IDLE:
                done = false;
                if (mControler.get() != null && (mControler.get() instanceof BaseFragment)) {
                    FloatViewGroup floatView = ((BaseFragment) mControler.get()).mFloatView;
                    if (floatView != null) {
                        floatView.setShown(false);
                    }
                }
                break;
            case MSG.MSG_ON_SCROLL_ING:
                done = false;
                if (mControler.get() != null && (mControler.get() instanceof BaseFragment)) {
                    FloatViewGroup floatView = ((BaseFragment) mControler.get()).mFloatView;
                    if (floatView != null) {
                        floatView.setShown(true);
                    }
                }
                break;
            case MSG.MSG_CHECK_DIALOG:
                done = false;
                if (mControler.get() == null || !(mControler.get() instanceof BaseFragment))
                    break;
                GlobalDialogMgr.getInstance().checkToShowDialog(
                        mControler.get().getClass().getSimpleName(),
                        ((BaseFragment) mControler.get()).getFragmentKey());
                break;
            // The dialog cases expect msg.obj to be a String array with at least two entries, with
            // element 1 passed before element 0. Nothing is shown if the activity is not an
            // ActivityBase or has no dialog controller.
            case MSG.MSG_APP_SHOW_DIALOG_DEFAULT:
                if (mActivity.get() instanceof ActivityBase) {
                    String arrayText[] = (String[]) msg.obj;
                    AlertDialogController dlgCtrl = ((ActivityBase) mActivity.get()).getAlertDialogController();
                    if(dlgCtrl != null)
                    	dlgCtrl.showDialog(attachActivity, arrayText[1], arrayText[0]);
                }
                break;
            case MSG.MSG_APP_SHOW_DIALOG_SINGLE_OK:
                if (mActivity.get() instanceof ActivityBase) {
                    String arrayText[] = (String[]) msg.obj;
                    AlertDialogController dlgCtrl = ((ActivityBase) mActivity.get()).getAlertDialogController();
                    if(dlgCtrl != null)
                    	dlgCtrl.showDialog(attachActivity, arrayText[1], arrayText[0], R.array.btn_ok);
                }
                break;
            case MSG.MSG_APP_SHOW_DIALOG_SINGLE_CANCHE:
                if (mActivity.get() instanceof ActivityBase) {
                    String arrayText[] = (String[]) msg.obj;
                    AlertDialogController dlgCtrl = ((ActivityBase) mActivity.get()).getAlertDialogController();
                    if(dlgCtrl != null)
                    	dlgCtrl.showDialog(attachActivity, arrayText[1], arrayText[0], R.array.btn_cancel);
                }
                break;
            case MSG.MSG_APP_SHOW_DIALOG_CUSTOM:
                if (mActivity.get() instanceof ActivityBase) {
                    // arg1 is passed through as is, and the last argument is true only when arg2
                    // is zero or negative: arg2 = 1 gives false, arg2 = 0 gives true.
                    boolean res = msg.arg2 > 0 ? false : true;
                    String arrayText[] = (String[]) msg.obj;
                    AlertDialogController dlgCtrl = ((ActivityBase) mActivity.get()).getAlertDialogController();
                    if(dlgCtrl != null)
                    	dlgCtrl.showDialog(attachActivity, arrayText[1], arrayText[0], msg.arg1, res);
                }
                break;

            // Shows the update description but returns false, so the message is still handled
            // further.
            case MSG.MSG_SOFT_UPDATE_HAVE://显示更新提示
                SoftUpdateManager.showUpdateDescription(getActivity());
                done = false;
                break;
            default:
                done = false;
                break;
        }
        // The payment codes are checked after the first switch and set done to true themselves,
        // overriding the false that its default branch left.
        if (!isWebPage) {
            switch (msg.what) {
                case 609: {
                    done = true;
                    APP.hideProgressDialog();
                    // The fee must be in the bundle under feeHuaFuBao. Example: a fee over its
                    // price limit records mIsFullOrder 0 and one within it records 1, and then the
                    // fee is cleared.
                    HuaFuBaoFee fee = (HuaFuBaoFee) msg.getData().getSerializable("feeHuaFuBao");
                    mFeePurpose = fee.purpose;
                    mIsFullOrder = fee.isOverPriceLimit() ? 0 : 1;
                    fee.clear();
                    break;
                }

                // Offers to install the HuaFuBao package bundled as the asset huafubao.apk.
                case 610:

                    hideProgressDialog();
                    showInstallDialog(APP.getString(R.string.huafubao_install_tip), "huafubao.apk");
                    done = true;
                    break;

                // Records purpose 2 with full-order flag 0, then hands the string in msg.obj to
                // AlixPayManager.
                case 611: {
                    done = true;
                    APP.hideProgressDialog();

                    mFeePurpose = 2;
                    mIsFullOrder = 0;
                    AlixPayManager.getInstance().startAlixPay((String) msg.obj);
                    break;
                }
                // The install dialog needs the SD card; without it only a toast is shown, and done
                // keeps the value the first switch gave it.
                case 612: {
                    hideProgressDialog();
                    if (StorageUtils.isSdCardAvailable()) {
                        showInstallDialog(APP.getString(R.string.zhifubao_install_tip), "alipay.apk");
                        done = true;
                    } else {
                        APP.showToast(R.string.zhifubao_install_error_no_sdcard);
                    }
                    break;
                }
                // 614 and 615 are the codes onActivityResult sends for an Alipay success or any
                // other Alipay result; each one toasts and hides progress.
                case 614:
                    done = true;
                    showPayResultToast(true);
                    hideProgressDialog();
                    break;

                case 615:
                    done = true;
                    // The result JSON falls back to getPayResultDefaultJson when the message has
                    // no payload.
                    String extrasJson = "";
                    if (msg.obj == null) {
                        extrasJson = getPayResultDefaultJson();
                    } else {
                        extrasJson = String.valueOf(msg.obj);
                    }
                    showPayResultToast(false);
                    hideProgressDialog();
                    break;



                // Result codes from WxBroadcastReceiver each unregister the receiver before hiding
                // progress and toasting, so one registration serves one payment.
                case 624:
                    done = true;
                    unregisterWxReceiver();
                    hideProgressDialog();
                    showPayResultToast(true);
                    break;

                case 625:
                    done = true;
                    String extraJson = "";
                    if (msg.obj == null) {
                        extraJson = getPayResultDefaultJson();
                    } else {
                        extraJson = String.valueOf(msg.obj);
                    }
                    unregisterWxReceiver();
                    hideProgressDialog();
                    showPayResultToast(false);

                    break;

                case 633:
                    done = true;
                    unregisterWxReceiver();
                    hideProgressDialog();
                    showPayResultToast(true);
                    break;

                case 634:
                    done = true;
                    unregisterWxReceiver();
                    hideProgressDialog();
                    showPayResultToast(false);
                    break;
                // 626, 631 and 632 register a fresh receiver to wait for the external payment's
                // result broadcast.
                case 626: {
                    done = true;
                    APP.hideProgressDialog();
                    registerWxReceiver();
                    break;
                }

                case 629:
                    done = true;
                    unregisterWxReceiver();
                    hideProgressDialog();
                    showPayResultToast(true);
                    break;

                case 630:
                    done = true;
                    String extrasJson2 = "";
                    if (msg.obj == null) {
                        extrasJson2 = getPayResultDefaultJson();
                    } else {
                        extrasJson2 = String.valueOf(msg.obj);
                    }
                    unregisterWxReceiver();
                    hideProgressDialog();
                    // Of the failure codes, only the QQ one logs its result JSON.
                    LOG.I("GlobalPay", "qq fail : " + extrasJson2);
                    showPayResultToast(false);
                    break;

                case 631: {
                    done = true;
                    APP.hideProgressDialog();
                    registerWxReceiver();
                    break;

                }
                case 632: {
                    done = true;
                    APP.hideProgressDialog();
                    registerWxReceiver();
                    break;
                }
                // Same bookkeeping as 611, but starts the Gphone variant of the Alipay flow.
                case 616: {
                    done = true;
                    APP.hideProgressDialog();
                    mFeePurpose = 2;
                    mIsFullOrder = 0;
                    AlixPayManager.getInstance().startGphoneAlixPay((String) msg.obj);
                    break;
                }
                case 617: {
                    done = true;
                    APP.hideProgressDialog();
                    mFeePurpose = 2;
                    mIsFullOrder = 0;
                    // Pays through AlipayHelper on the current activity, passing the purpose 2 and
                    // full-order flag 0 set just above.
                    AlipayHelper helper = new AlipayHelper();
                    helper.pay(APP.getCurrActivity(), (String) msg.obj, mFeePurpose, mIsFullOrder);
                }
                default:
                    break;

            }
        }
        return done;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Drops only queued dialog requests and progress show/hide messages, so they cannot run
     * against a finished activity; toasts and payment codes stay queued.
     */
    public void onDestroy() {
        mHandler.removeMessages(MSG.MSG_APP_SHOW_DIALOG_SINGLE_CANCHE);
        mHandler.removeMessages(MSG.MSG_APP_SHOW_DIALOG_SINGLE_OK);
        mHandler.removeMessages(MSG.MSG_APP_SHOW_DIALOG_DEFAULT);
        mHandler.removeMessages(MSG.MSG_APP_SHOW_DIALOG_CUSTOM);
        mHandler.removeMessages(MSG.MSG_APP_SHOW_PROGRESS_DIALOG);
        mHandler.removeMessages(MSG.MSG_APP_HIDE_PROGRESS_DIALOG);
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Returns null once the activity has been collected; registerWxReceiver, installFromAssets and
     * showPayResultToast need it to be non-null.
     */
    public Activity getActivity() {
        Activity activity = null;
        if (mActivity != null && mActivity.get() != null) {
            activity = mActivity.get();
        }
        return activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Intents without extras are ignored, even when their action carries an Alipay result.
        if (data == null || data.getExtras() == null) {
            return;
        }
        String string = data.getAction();
        // Any action containing the Alipay pay prefix counts: the success action gives 614 and
        // every other one gives 615, sent with the stored purpose and full-order flag.
        if (!StringUtil.isEmpty(string) && string.indexOf("com.alipay.android.app.pay") > -1) {
            int what;
            if (string.equals("com.alipay.android.app.pay.ACTION_PAY_SUCCESS")) {
                what = 614;
            } else {
                what = 615;
            }
            APP.sendMessage(what, mFeePurpose, mIsFullOrder);
            return;
        }

        // Otherwise, a non-empty pay_result extra records purpose 2 and a result of 1 for
        // "success" in any letter case, or 0 for anything else; without that extra, no field
        // changes.
        if (!TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
            String res = data.getExtras().getString("pay_result");
            mFeeResult = 0;
            mFeePurpose = 2;
            if (res.equalsIgnoreCase("success")) {
                mFeeResult = 1;
            }
        }
    }

    /**
     * Requests hiding through an APP message rather than calling the activity directly.
     */
    public void hideProgressDialog() {
        APP.sendEmptyMessage(MSG.MSG_APP_HIDE_PROGRESS_DIALOG);
    }

    /**
     * Listens on the activity for six result actions; each call creates a new receiver and
     * overwrites the stored one.
     */
    private void registerWxReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK");
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL");
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK");
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL");

        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK");
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL");

        mWxBroadcastReceiver = new WxBroadcastReceiver();
        getActivity().registerReceiver(mWxBroadcastReceiver, intentFilter);
    }

    private void unregisterWxReceiver() {
        // Exceptions are swallowed because unregisterReceiver throws IllegalArgumentException for
        // a receiver that is not registered, for example when a second result code arrives after
        // the first has already unregistered it.
        try {
            getActivity().unregisterReceiver(mWxBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * PAY_RESULT_CODE_UNHANDLE matches no case in getPayResultJson, so its msg is empty.
     */
    public static String getPayResultDefaultJson() {
        return getPayResultJson(PAY_RESULT_CODE_UNHANDLE);
    }

    /**
     * 获得统一处理的支付回调返回
     * @param code 改回调返回的错误码
     * @return 支付返回
     */
    public static String getPayResultJson(int code) {
        // Example: -9000 gives code -9000 with the user-cancel string as msg, -9001 gives the
        // network-error string, and any other code leaves msg empty.
        JSONObject jsObj = new JSONObject();
        String msg = "";
        switch (code) {
            case PAY_RESULT_CODE_USER_CANCEL:
                msg = APP.getString(R.string.pay_result_fail_user_cancel);
                break;
            case PAY_RESULT_CODE_NET_ERROR:
                msg = APP.getString(R.string.pay_result_fail_net_error);
                break;
        }
        try {
            jsObj.put("code", code);
            jsObj.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    private void showInstallDialog(String message, String fileName) {
        // Shows the dialog through APP with a FooterEventListener bound to this helper, passing
        // along the asset name to install.
        APP.showDialog(message, new FooterEventListener(this), fileName);
    }

    void installFromAssets(String apkName) {
        // Copies the named asset into the cache directory and starts installing the copy; if the
        // asset cannot be opened, the error is logged and nothing is copied.
        InputStream input = null;
        try {
            input = APP.getAppContext().getAssets().open(apkName);
        } catch (Exception e) {
            LOG.E("ireader2", "huaFuBaoInstall error");
            return;
        }

        // The name is appended directly to PATH.getCacheDir(), with no separator added here.
        String dest = PATH.getCacheDir() + apkName;
        FILE.copy(input, dest);
        ApkInstaller.installApk(getActivity().getApplicationContext(), dest);
    }

    private void showPayResultToast(boolean isSuccess) {
        // Success shows the payment-succeeded text and failure the recharge-failed text, sent as a
        // toast message through the activity's handler, which must belong to an ActivityBase.
        Message msg = getHandler().obtainMessage();
        msg.what = MSG.MSG_APP_SHOW_TOAST;
        msg.obj = isSuccess ? "支付成功" : "充值失败";
        ((ActivityBase) getActivity()).getHandler().sendMessage(msg);
    }
}
