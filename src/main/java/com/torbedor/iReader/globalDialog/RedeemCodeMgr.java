/*
 * Shows a welfare dialog for a six-character code found on the clipboard. checkClipboardCode
 * validates the code and requestRedeemInfo posts it. RedeemHttpCallback then routes success to
 * handleRedeemInfo and failure to onRedeemFailed, and both hop to the UI thread through
 * RedeemInfoApplyTask or RedeemResetTask. The static fields are the state shared along that path:
 * requesting blocks new requests while one is in flight, and pendingBody holds a response until
 * showRedeemDialog can display it.
 */
package com.torbedor.iReader.globalDialog;

import android.app.Activity;
import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.ActivityChecker;
import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.guide.userNew.ui.ActivityUserNewGuide;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 福利码弹窗管理器
 */
public class RedeemCodeMgr {
    /**
     * The last dialog created; isRedeemBusy drops it once it is no longer showing.
     */
    private static ZYDialog redeemDialog;
    /**
     * Code that was sent; showRedeemDialog compares the clipboard with it before clearing the
     * clipboard.
     */
    private static String pendingCode;

    /**
     * Server body waiting to be shown; non-null means the app counts as busy.
     */
    static JSONObject pendingBody;
    /**
     * volatile because the network callback path and the UI thread both read and write it.
     */
    static volatile boolean requesting;


    /**
     * Does nothing while a request is in flight or before privacy is confirmed. Otherwise it
     * clears pending state, dropping any body that was never shown, and then requests info for a
     * valid clipboard code.
     */
    public static void checkClipboardCode() {
        if (requesting) {
            return;
        }
        if (!ActivityChecker.isPrivacyConfirmed()) {
            return;
        }
        pendingCode = null;
        pendingBody = null;
        CharSequence key = Util.getClipTxt();
        if (key != null && isValidCode(key.toString())) {
            pendingCode = key.toString();
            requestRedeemInfo();
        }
    }

    /**
     * Busy means a request is in flight, a body is waiting to be shown, or the dialog is on
     * screen.
     */
    public static boolean isRedeemBusy() {
        if (redeemDialog != null && !redeemDialog.isShowing()) {
            redeemDialog = null;
        }
        return requesting || pendingBody != null || (redeemDialog != null && redeemDialog.isShowing());
    }

    /**
     * Returns false, and keeps pendingBody for a later call, when there is no current activity,
     * the current one is the new-user guide or the welcome screen, or there is no body. Otherwise
     * any open dialog is replaced.
     */
    public static boolean showRedeemDialog() {
        Activity _a = APP.getCurrActivity();
        if (_a == null || APP.getCurrActivity() instanceof ActivityUserNewGuide
                || APP.getCurrActivity() instanceof WelcomeActivity
                || pendingBody == null) {
            return false;
        }
        if (redeemDialog != null && redeemDialog.isShowing()) {
            redeemDialog.dismiss();
        }

        redeemDialog = UserNewWelfareDialogMgr.createWelfareDialog(pendingBody, UserNewWelfareDialogMgr.TYPE_SECONDARY, "", true);
        if (redeemDialog != null) {
            CharSequence key = Util.getClipTxt();
            // The clipboard is cleared only if it still holds the same code, so the code is not
            // found again on the next check while newer text the user copied is kept.
            if (key != null && key.toString().equals(pendingCode)) {
                Util.setClipTxt("");
            }

        }
        // Pending state is cleared even when no dialog could be created, so a failed body is not
        // retried.
        pendingCode = null;
        pendingBody = null;

        return redeemDialog != null;
    }

    /**
     * Exactly six ASCII letters or digits: "AB12cd" passes, while "AB12c" and "AB12-d" fail.
     */
    private static boolean isValidCode(String code) {
        return !TextUtils.isEmpty(code) && Pattern.compile("^[0-9A-Za-z]{6}$").matcher(code).matches();

    }

    static void handleRedeemInfo(JSONObject body) {
        IreaderApplication.getInstance().runOnUiThread(new RedeemInfoApplyTask(body));
    }

    static void onRedeemFailed() {
        IreaderApplication.getInstance().runOnUiThread(new RedeemResetTask());
    }

    /**
     * If the network is unavailable it returns without setting requesting, so nothing is sent and
     * a later checkClipboardCode starts again.
     */
    private static void requestRedeemInfo() {
        if (requesting) {
            return;
        }
        if (PluginRely.isNetInvalid()) {
            return;
        }
        requesting = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("code", pendingCode);
        params.put("usr", PluginRely.getUserName());
        // The signature is added after code and usr are in the map, so it receives both entries.
        AccountBase.addSignature(params);
        // The code goes both into the URL path and into the form body.
        String url = PluginRely.appendURLParam(URL.URL_REDEEMCODE_DIALOG_INFO + pendingCode);
        HttpChannel http = new HttpChannel();
        http.setListener(new RedeemHttpCallback());
        http.postForm(url, params);

    }
}
