/*
 * Starts the login screen and runs deferred work once login or account authorization completes.
 * startLoginActivity stores the pending action, result code and delay in static fields, and
 * startLoginForResult adds a result listener. finishLogin consumes and clears them, so only one
 * login flow can be pending at a time. checkLoginAndRun adds a second path: a logged-in user
 * without a phone number is checked through requestAuthAndRun and AuthCallback before the action
 * runs.
 */
package com.torbedor.iReader.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.ui.activity.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.proxy.AccountProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

public class LoginLauncher {
    /**
     * Static state read by finishLogin. A second start before finishLogin overwrites the first
     * flow's action and code.
     */
    private static Runnable              pendingAction;
    private static LoginResultListener   resultListener;
    private static int                   loginResultCode;
    /**
     * Delay before pendingAction is posted. finishLogin does not reset it, so it keeps its value
     * until the next startLoginActivity.
     */
    private static int                   delayMillis;

    public interface LoginResultListener {
        void onResult(boolean isLoginSuccess);
    }

    /**
     * Defaults to true when the preference was never written.
     */
    public static boolean isForceLogin() {
        return SPHelper.getInstance()
                .getBoolean("MSG_TASK_ID_THRIDPLATFORM_forceLogin"
                        , true);
    }

    /**
     * Stores the listener before starting; finishLogin calls it with the outcome and then clears
     * it.
     */
    public static void startLoginForResult(Activity mAct
            , int loginResultCode, LoginResultListener resultListener) {
        LoginLauncher.resultListener = resultListener;
        startLoginWithCode(mAct, null, loginResultCode);
    }

    /**
     * 启动登录
     */
    public static void startLogin(Activity activity) {
        startLoginWithCode(activity, null, 0);
    }

    public static void startLoginThen(Activity activity, Runnable action) {
        startLoginWithCode(activity, action, 0);
    }

    public static void startLoginWithLauncher(Activity activity, LoginEntrance launcher,
                                              Runnable action) {
        startLoginActivity(activity, action, 0, 0, launcher, true);
    }

    public static void startLoginWithCode(Activity activity, Runnable action, int code) {
        startLoginActivity(activity, action, code, 0, null, true);
    }

    /**
     * Must run on the main thread; otherwise it throws IllegalMonitorStateException before
     * touching any state. A null activity returns after that check and leaves the static fields
     * unchanged.
     */
    public static void startLoginActivity(Activity activity, Runnable action, int code,
                                          int delayMills, LoginEntrance launcher,
                                          boolean needResult) {
        if (Thread.currentThread() != Looper.getMainLooper()
                .getThread()) {
            throw new IllegalMonitorStateException("must invoke  methods in main thread");
        }
        if (activity == null) {
            return;
        }
        pendingAction = action;
        loginResultCode = code;
        delayMillis = delayMills;
        Intent intent = new Intent(activity, LoginActivity.class);
        if (launcher != null) {
            intent.putExtra("LauncherBy", launcher);
        }
        // needResult decides whether the login screen is started for a result with request code
        // CODE_LOGIN_ACTIVITY.
        if (needResult) {
            activity.startActivityForResult(intent, CODE.CODE_LOGIN_ACTIVITY);
        } else {
            activity.startActivity(intent);
        }
        Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * Runs action now if the user already has credentials; otherwise it runs 500 ms after a
     * successful login.
     */
    public static void startLoginDelayed(Activity act,
                                         Runnable action) {
        runIfLoggedIn(act, action, 0, 500, true, null);
    }

    /**
     * A null activity or action does nothing. With credentials, the action runs immediately on the
     * caller's thread. Without them, login starts and the action waits for finishLogin.
     */
    public static void runIfLoggedIn(Activity activity, Runnable action,
                                     int code, int delayMills,
                                     boolean needResult,
                                     LoginEntrance launcher) {
        if (activity == null || action == null) {
            return;
        }
        if (Account.getInstance()
                .hasCredentials()) {
            action.run();
        } else {
            startLoginActivity(activity, action, code, delayMills, launcher, needResult);
        }
    }

    /**
     * Example: after startLoginWithCode(act, r, 7), finishLogin(true) posts r with the delayMillis
     * delay (0 here) and returns 7, while finishLogin(false) drops r and returns 0. The listener
     * is called in both cases. Then the action, code and listener are cleared, so a later call
     * returns 0 and runs nothing.
     */
    public static int finishLogin(boolean isLoginSuccess) {
        if (Thread.currentThread() != Looper.getMainLooper()
                .getThread()) {
            throw new IllegalMonitorStateException("must invoke  methods in main thread");
        }
        int result = isLoginSuccess ? loginResultCode : 0;
        if (pendingAction != null && isLoginSuccess) {
            IreaderApplication.getInstance()
                    .getHandler()
                    .postDelayed(pendingAction, delayMillis);
        }

        if (resultListener != null) {
            resultListener.onResult(isLoginSuccess);
        }
        pendingAction = null;
        loginResultCode = 0;
        resultListener = null;
        return result;
    }

    public static void loginThenRun(Runnable action) {
        checkLoginAndRun(action, null, "");
    }

    /**
     * Without a current activity nothing happens. A user who is not logged in is sent to login,
     * and the action is not queued. A logged-in user with a phone number runs the action
     * immediately. One without a phone number gets the server check, or, when there is no network,
     * the netError action or a network toast.
     */
    public static void checkLoginAndRun(Runnable action, Runnable netError,
                                        String tips) {
        Activity act = PluginRely.getCurrActivity();
        if (act == null) {
            return;
        }
        if (!PluginRely.isLoginSuccess()) {
            PluginRely.login(act);
        } else {
            AccountProxy accountProxy = ProxyFactory.createProxy(AccountProxy.class);
            if (TextUtils.isEmpty(accountProxy.getUserPhone())) {
                if (PluginRely.isNetInvalid()) {
                    if (netError != null) {
                        netError.run();
                    } else {
                        showNetworkError();
                    }
                } else {
                    //请求授权
                    requestAuthAndRun(action, netError, tips);
                }
            } else {
                action.run();
            }
        }
    }

    /**
     * 请求登录授权
     */
    public static void requestAuthAndRun(Runnable action, Runnable netErrorAction,
                                         String tips) {
        // A new HttpChannel is made on each call; the request carries the user name plus the sign
        // parameter added by PluginRely.
        HttpChannel request = new HttpChannel();
        AuthCallback callback = new AuthCallback(netErrorAction, action, tips);
        request.setListener(callback);
        String url = URL.URL_ACCOUNT_AUTH;
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("usr", PluginRely.getUserName());
        PluginRely.addSignParam(params);
        // The progress dialog can be cancelled through AuthCancelListener, which cancels this
        // request. AuthCallback hides the dialog on both a reply and a network error.
        APP.showProgressDialog(APP.getString(R.string.dealing_tip), new AuthCancelListener(request));
        request.postForm(URL.appendURLParam(url), params);
    }

    /**
     * Does nothing unless the current activity is an ActivityBase. The listener is installed
     * before the dialog is shown, so the action is wired to this dialog.
     */
    public static void showAlertDialog(String title, String msg, int id, Runnable action) {
        Activity currActivity = APP.getCurrActivity();
        if (currActivity == null || !(currActivity instanceof ActivityBase)) {
            return;
        }
        ActivityBase base = (ActivityBase) currActivity;

        base.getAlertDialogController()
                .setListenerResult(new DialogEventListener(action));
        base.getAlertDialogController()
                .showDialog(currActivity, msg, title, id);
    }

    /**
     * Both post to the UI thread so they can be called from AuthCallback's HTTP callback.
     */
    static void showLoginOnUiThread() {
        PluginRely.runOnUiThread(new LoginRunnable());
    }

    static void showBindPhoneDialog(String tips) {
        IreaderApplication.getInstance()
                .runOnUiThread(new BindPhoneRunnable(tips));
    }

    /**
     * Opens the verification-code page in a new activity, configured through the bundle's
     * pcodeFragmentType and newActivity entries.
     */
    public static void openLoginPcodeFragment() {
        String url = PluginUtil.makePageUrl("LoginPcodeFragment");
        Bundle bundle = new Bundle();
        bundle.putInt("pcodeFragmentType", 3);
        bundle.putBoolean("newActivity", true);
        PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), url, bundle);
    }

    static void showNetworkError() {
        PluginRely.showToast(R.string.network_general_error);
    }
}
