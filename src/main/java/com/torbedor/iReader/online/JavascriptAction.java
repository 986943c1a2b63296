/*
 * Serves as the bridge object a WebView page calls into, turning page requests into native actions
 * such as navigation, title-bar changes, downloads, payments, sharing, history and preference
 * storage. Most commands enter through do_command, which parses a JSON string carrying an "Action"
 * name and usually a "Data" object, then hands off to a private helper or to an outside handler.
 * Helpers that touch views or start screens post their work to a main-thread Handler, because
 * WebView calls interface methods on its own background thread. Results go back to the page either
 * as return values or by loading a "javascript:callback(...)" URL into the same web view. The
 * shared state is the two view references set at construction.
 */
package com.torbedor.iReader.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.extend.swipeRefreshLayout.ZYSwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.DB.ServerPrefs;
import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.ShareHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.UserInfoManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UserPrefsHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.IdeaUploader;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.online.ui.ActivityDictOnline;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.ProgressWebView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.thirdAuthor.AlipayHelper;
import com.torbedor.iReader.thirdAuthor.ThirdAuthor;
import com.torbedor.iReader.tools.ApkInstaller;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RsaUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ActivityNotFullScreen;
import com.torbedor.iReader.ui.activity.NetworkDiagnoseActivity;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowManager;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.eink.EinkScrollContainer;
import com.torbedor.iReader.uploadicon.UploadIconUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.download.DownloadManager;
import download2.DownloadInfo2;
import idea.PercentIdeaDao;
import app.startup2.NotificationSwitchHelper;
import app.cloudsync.ShelfBookIds;
import webaction.TingLauncher;
import app.recharge.VoteManager;
import app.recharge.WebActionHelper;

/**
 * 实现App提供给H5调用的Js方法。
 */
public class JavascriptAction implements java.io.Serializable {

    /**
     * The page this bridge serves: used to find the host activity, to run callback scripts through
     * loadUrl, and as the start of the parent walks that look for refresh and e-ink containers;
     * most helpers return early when it is null.
     */
    AbsDownloadWebView webView;
    /**
     * Set only by the two-argument constructor; downloadImage reads the nested refresh web view
     * from this view's fragment instead of from webView.
     */
    CustomWebView customWebView;
    boolean disableFlag;
    boolean enableFlag;

    /**
     * Used when one page needs both the download-aware view and the CustomWebView whose fragment
     * holds a separate refresh web view.
     */
    public JavascriptAction(AbsDownloadWebView webView, CustomWebView customWebView) {
        this.webView = webView;
        this.customWebView = customWebView;
    }

    public JavascriptAction(AbsDownloadWebView webView) {
        this.webView = webView;
    }

    /**
     * Leaves both view fields null; the null checks in many helpers below cover a bridge built
     * this way.
     */
    public JavascriptAction() {
    }

    /**
     * Reads "isenable" from the top level of the object (not from "Data"), defaulting to false,
     * and applies the same value to both horizontal scroll directions; do_command routes
     * "setisEnableThreeScreen" here with the whole command object.
     */
    @JavascriptInterface
    public void guestureLayoutScreen(JSONObject param) {
        boolean isEnable = param.optBoolean("isenable", false);
        APP.setEnableScrollToRight(isEnable);
        APP.setEnableScrollToLeft(isEnable);
    }

    /**
     * Reads its flags from the nested "Data" object. isRLEnable defaults to true, so
     * {"Data":{"isenable":true}} turns plugin gestures on and also asks parent views not to
     * intercept this view's touch events.
     */
    @JavascriptInterface
    public void setEnableGesture(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONObject jsonObject2 = jsonObject.optJSONObject("Data");
        boolean isEnable = jsonObject2.optBoolean("isenable", false);
        boolean isRLEnable = jsonObject2.optBoolean("isRLEnable", true);
        PluginRely.setGuestureEnable(isEnable);
        if (null != webView) {
            webView.requestDisallowInterceptTouchEvent(isRLEnable);
        }
    }

    @JavascriptInterface
    public void do_top() {
        // Scrolls the page to its top by running script inside the page itself, not by moving the
        // native view.
        webView.loadUrl("javascript:scroll(0, 0)");
    }

    @JavascriptInterface
    public void do_alert(String content) {
        // Shows the page's text as a native toast.
        APP.showToast(content);
    }

    //正常可能传空
    @JavascriptInterface
    public void closeOrder(String url, boolean shouldOpenFeeV3) {
        // Acts only for certain screens: on a fee screen (ActivityFee or ActivityReFee) it sends
        // message 603 and, if a non-blank url is given, opens it with the bookshelf and goBack
        // false; on an ActivityNotFullScreen it asks that screen to close; on any other screen it
        // does nothing.
        if (APP.getCurrActivity() != null && (APP.getCurrActivity() instanceof ActivityFee ||
                APP.getCurrActivity() instanceof ActivityReFee)) {
            APP.sendEmptyMessage(603);

            if (!StringUtil.isBlank(url)) {
                OnlineLauncher.openUrlWithShelf(url, false);
            }
        } else if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityNotFullScreen) {
            APP.sendEmptyMessage(MSG.MSG_CLOSE_NOT_FULLSCREEN);
        }
    }

    /**
     * Passes the callback name and extra back to the calling screen through the result Intent
     * under result code CODE_ONLINE_CLOSE_AC, so the caller's onActivityResult can run the page
     * callback after this activity is gone.
     */
    @JavascriptInterface
    public void closeCurrActivity(String mCallBackMethod, String mCallBackExtra) {
        Activity activity = APP.getCurrActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("CallBackMethod", mCallBackMethod);
            intent.putExtra("CallBackExtra", mCallBackExtra);
            activity.setResult(CODE.CODE_ONLINE_CLOSE_AC, intent);
            activity.finish();
        }
    }

    @JavascriptInterface
    public void init() {
        // Builds a script that calls the page's getParam with the device URL string and sends it
        // as a message, so whichever handler processes MSG_ONLINE_JAVASCRIPT_LOAD_URL loads it on
        // its own thread.
        String js = "javascript:getParam('" + Device.getUrl() + "')";
        APP.sendMessage(MSG.MSG_ONLINE_JAVASCRIPT_LOAD_URL, js);
    }

    /**
     * 返回App的信息 目前返回分享需要的AppId。
     *
     * @return
     */
    @JavascriptInterface
    public String platform() {
        // Any exception while filling the object is swallowed, so the page may get a partial
        // result or "{}" instead of an error.
        JSONObject json = new JSONObject();
        try {
            json.put("WxAppId",
                    ThirdAuthor.getAppId(APP.getAppContext(), "weixin"));
            json.put("SinaAppId",
                    ThirdAuthor.getAppId(APP.getAppContext(), "weibo"));
        } catch (Exception e) {
        }
        return json.toString();
    }

    @JavascriptInterface
    public String getParam2() {
        // Returns the same device URL that init pushes to the page, but synchronously.
        return Device.getUrl();
    }

    /**
     * 获取用户信息
     *
     * @return 包含用户信息的json字符串
     */
    @JavascriptInterface
    public String getUserInfor() {
        // Returns the user information string kept by Account; its JSON layout is defined there.
        return Account.getInstance().getUserInfo();
    }

    @JavascriptInterface
    public void setMMAppKey(String key) {
        // An empty key is ignored so an earlier stored key is not overwritten; clearMMAppKey is
        // the explicit way to blank it.
        if (StringUtil.isEmpty(key)) {
            return;
        }
        SPHelper.getInstance().setString(
                "FEE_MM_APPK_KEY", key);
    }

    @JavascriptInterface
    public void clearMMAppKey() {
        // Writes an empty string rather than removing the entry.
        SPHelper.getInstance().setString(
                "FEE_MM_APPK_KEY", "");
    }

    @JavascriptInterface
    public void ClearData() {
        // Wipes every entry stored through SetData, not one key.
        ServerPrefs.getInstance().clearPrefs();
    }

    @JavascriptInterface
    public String getClipboardText() {
        // A missing clipboard value comes back as "" so the page always gets a string.
        CharSequence text = Util.getClipTxt();
        return text == null ? "" : String.valueOf(text);
    }

    @JavascriptInterface
    public void setClipboardText(String text) {
        Util.setClipTxt(text);
    }


    /**
     * Two-step transform: the page's payload is opened with the fixed public key below, and the
     * resulting plain text is handed to Account for per-user encryption, so the page only receives
     * the re-encrypted form.
     */
    @JavascriptInterface
    public String recrypt(String encrypted) {
        String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDK4eB6nUMQKpRJim9NFCTHgkQMDFIkW181RHhsqYq1hf5ZmHkyDdlDKZJJB8rpnAfZZV4VkX+PNli/+F0OZr7H/0bXmqUqchvb0ZyfB1D2YzQ8gReUHyo+s/IWfHA0xcHqN/leLF7zIarBn6guIE+Fspjn7Fgp5fYit0Uvuy/PSQIDAQAB";
        // 解密
        String hexDe = RsaUtils.decryptByPublicKey(encrypted, key);
        // re-encrypted with the user's key
        String result = Account.getInstance().encryptForUser(hexDe);
        return result;
    }

    @JavascriptInterface
    public boolean SetData(String name, String value) {
        // Page-owned key/value storage; GetData reads the same store and returns "" for a name
        // that was never set.
        return ServerPrefs.getInstance().putString(name, value);
    }

    @JavascriptInterface
    public String GetData(String name) {
        return ServerPrefs.getInstance().getString(name, "");
    }

    /**
     * Expects {"WindowType":n,"Data":{"ActionURL":...}}. 1 loads the url in this view; 2 opens it
     * in a new window; 3 finishes the current screen, then opens it; 4 only finishes; 5 finishes,
     * then opens it in an activity. Types 1, 2, 3 and 5 stop when the url is empty, which also
     * covers a missing Data object; 0 or an unknown type does nothing. Malformed JSON is
     * swallowed.
     */
    @JavascriptInterface
    public void goOnline(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            int windowType = jsonObject.optInt("WindowType", 0);
            boolean goBack = jsonObject.optBoolean("GoBack", true);
            int index = 0;
            JSONObject data = jsonObject.optJSONObject("Data");
            String url = data == null ? "" : data.optString(
                    "ActionURL", "");

            switch (windowType) {
                case 1: // go to url
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    webView.loadUrl(url);
                    break;
                case 2: // new window
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    url = data.optString("ActionURL", "");
                    boolean splitGoback = false;
                    OnlineLauncher.openUrlWithShelf(url, splitGoback);
                    break;
                case 3: // goback go to url
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // Finishing first makes the opened page take the place of the current screen
                    // rather than stacking on it.
                    APP.getCurrActivity().finish();
                    goBack = false;
                    OnlineLauncher.openUrlWithShelf(url, goBack);
                    break;
                case 4: // goback
                    APP.getCurrActivity().finish();
                    break;
                case 5:
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    index = data.optInt("ActionIndex", 0);
                    APP.getCurrActivity().finish();
                    goBack = false;
                    OnlineLauncher.openUrlInActivity(APP.getCurrActivity(), url, "");
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * JS 中调用打开浏览器
     */
    @JavascriptInterface
    public void openURL(String url) {
        APP.openURLByBrowser(url);
    }

    // 打开app更新提醒
    @JavascriptInterface
    public void openUpdateReminder(String link, int apkInstalled) {
        // The link travels in obj and the installed flag in arg1, so the receiver of
        // MSG_ONLINE_UPDATE_NAVI must read both fields.
        Message message = new Message();
        message.what = MSG.MSG_ONLINE_UPDATE_NAVI;
        message.obj = link;
        message.arg1 = apkInstalled;
        APP.sendMessage(message);
    }

    /**
     * 关闭自动充值的接口
     */
    @JavascriptInterface
    public void cancelAutoOrder(int id) {
        // Turns automatic ordering off for one id; cancelAllAutoOrder clears every entry at once.
        AutoOrderManager.updateAutoOrder(id, false);
    }

    @JavascriptInterface
    public void cancelAllAutoOrder() {
        AutoOrderManager.clearAllAutoOrder();
    }

    @JavascriptInterface
    public String getAutoOrderBooksList(int page, int count) {
        // The manager takes count before page, so the arguments are swapped here: a page call (2,
        // 20) asks for page 2 with 20 items.
        return AutoOrderManager.getAutoOrderBookIds(count, page);
    }

    @JavascriptInterface
    public void addHistory(String key, int type) {
        HistoryManager.getInstance().addHistory(key, type);
    }

    @JavascriptInterface
    public String getHistoryList(int page, int count) {
        // Same swap as the auto-order list: page and count are passed to getHistoryPage as (count,
        // page).
        return HistoryManager.getInstance().getHistoryPage(count, page);
    }

    @JavascriptInterface
    public void deleteHistory(int orderId) {
        HistoryManager.getInstance().deleteHistory2(orderId);
    }

    @JavascriptInterface
    public void deleteAllHistory() {
        HistoryManager.getInstance().clearHistory();
    }

    /**
     * @param type     目标参数的key
     * @param callBack 回调js方法名称
     */
    @JavascriptInterface
    @VersionCode(10600)
    public String getClientInfo(String type, String callBack) {

        String ret = null;
        try {
             if ("isInstallWeixin".equalsIgnoreCase(type)) {
                ret = "0";
            } else if ("isOpenNotification".equalsIgnoreCase(type)) {
                ret = getNotificationStatus(callBack);
            }
        } catch (Exception e) {
            LOG.E("js", "getClientInfo error, msg=" + e.getMessage());
        }
        return ret;
    }

    @JavascriptInterface
    public void clearMsg(String event) {
    }

    @JavascriptInterface
    public void do_clear_history() {
    }

    @JavascriptInterface
    public void msgCenterOpened() {
    }

    @JavascriptInterface
    public void switchUser(String uid) {
    }

    @JavascriptInterface
    public void uploadTaskList(String param) {
    }

    @JavascriptInterface
    public void do_event(String type, String eventName) {
        // Forwards a two-string analytics event; do_event_record adds a value and maps subtype 1
        // to true and every other subtype to false.
        BEvent.event(type, eventName);
    }

    /**
     * 发送事件
     */
    @JavascriptInterface
    public void do_event_record(String eventType, String eventValue, String value, int subtype) {
        BEvent.event(eventType, eventValue, value, subtype == 1);
    }

    /**
     * 获取当前网络
     */
    @JavascriptInterface
    public int do_getNetwork() {
        // Returns the network type code as Device defines it.
        return Device.getNetType(APP.getAppContext());
    }

    /**
     * 检查第三方App是否安装
     */
    @JavascriptInterface
    public int do_checkAppInstalled(String packageName) {
        // Converts the installed check to 1 or 0 because numbers cross the bridge more predictably
        // than booleans.
        return ApkInstaller.isInstalled(APP.getAppContext(), packageName) ? 1 : 0;
    }

    /**
     * 检测 apk 的状态
     */
    @JavascriptInterface
    public int do_checkAppStatusWithoutVersion(String packageName, String downloadUrl) {
        // Returns ApkInstaller's status code for the package and its download URL; the codes are
        // defined there.
        return ApkInstaller.getAppStatus(APP.getAppContext(), packageName, downloadUrl);
    }

    @JavascriptInterface
    public int canInstallApkWithVersion(String packageName, int version) {
        // Inverted on purpose: 0 means the given version is already installed, 1 means the install
        // can go ahead.
        return ApkInstaller.hasVersionInstalled(APP.getAppContext(), packageName, version) ? 0 : 1;
    }

    /**
     * 给URL添加签名
     */
    @JavascriptInterface
    public String do_sign(String url) {
        // do_sign returns the url with the signature attached; get_sign returns only the signature
        // for the page to place itself.
        return URL.appendUrlSign(url);
    }

    @JavascriptInterface
    public String get_sign(String url) {
        return URL.getUrlSign(url);
    }

    @JavascriptInterface
    public String get_sid(String url) {
        // Returns the session id held by Account.
        return Account.getInstance().getZysid();
    }

    @JavascriptInterface
    public int getDownloadBookStatus(String fileName) {
        // The book's full path is the book directory plus the page-supplied file name, matching
        // how download tasks are keyed; a file with no task returns -1, otherwise the task's
        // status code.
        LOG.E("LOG", "GetDownloadBookStatus:" + fileName);
        String filePath = PATH.getBookDir() + fileName;
        DownloadInfo2 info = DownloadManager.getInstance().findTask(filePath);
        if (info != null) {
            return info.status;
        }
        return -1;
    }

    @JavascriptInterface
    public void notifyDownloadBookStatus() {
        LOG.I("LOG", "------------notifyDownloadBookStatus------------");
        // Asks the web view to start pushing download-status script to the page.
        webView.registerDownloadBookJS(true);
    }

    /**
     * do_command 使用JSONObject传参
     *
     * @param param
     */
    @JavascriptInterface
    public void do_command(String param) {
        LOG.E("devTest", "------------d---------------do_command--------------------------");
        Activity activity = null;
        if (webView != null && webView.getContext() instanceof Activity) {
            activity = (Activity) webView.getContext();
        } else {
            activity = APP.getCurrActivity();
        }
        if (activity != null && activity.getParent() != null) {
            activity = activity.getParent();
        }
        try {
            // A string that parses to something other than an object fails the cast, and a missing
            // "Action" makes getString throw; both land in the catch below.
            JSONObject json = (JSONObject) new JSONTokener(param).nextValue();
            final String actionName = json.getString("Action");
            LOG.I("js", "actionName:" + actionName);

            if (actionName.equalsIgnoreCase("downloadSource")) {
                do_downAndInstallApk(json);
                return;
            } else if (actionName.equalsIgnoreCase("backup")) {
                backup(json);
                return;
            } else if (actionName.equalsIgnoreCase("restore")) {
                restore(json);
                return;
            } else if (actionName.equalsIgnoreCase("lbsShowBook")) {
                return;
            } else if (actionName.equalsIgnoreCase("setToken")) {
                WebActionHelper.pluginHandler.setToken(json);
                return;
            } else if (actionName.equalsIgnoreCase("setisEnableThreeScreen")) {
                guestureLayoutScreen(json);
                return;
            } else if (actionName.equalsIgnoreCase("setEnableGesture")) {
                setEnableGesture(json);
                return;
            } else if (actionName.equalsIgnoreCase("OpenGameCenter2Url")) {
                WebActionHelper.downloadHandler.openGameCenter(APP.getCurrActivity(), json);
                return;
            } else if (actionName.equalsIgnoreCase("OpenFullScreenWeb")) {
                WebActionHelper.downloadHandler.openFullScreenWeb(APP.getCurrActivity(), json);
                return;
            } else if (actionName.equalsIgnoreCase("addOnlineShopProductsCount")) {
                addOnlineShopProductsCount(json);
                return;
            } else if (actionName.equalsIgnoreCase("minusOnlineShopProductsCount")) {
                minusOnlineShopProductsCount(json);
                return;
            } else if (actionName.equalsIgnoreCase("setOnlineShopProductsCount")) {
                setOnlineShopProductsCount(json);
                return;
            } else if (actionName.equalsIgnoreCase("setOnlineUrlLoadType")) {
                setOnlineUrlLoadType(json);
                return;
            } else if (actionName.equalsIgnoreCase("setOnlineTitlebarIconVisiable")) {
                setOnlineTitlebarIconVisible(json);
                return;
            } else if (actionName.equalsIgnoreCase("addOnlineTagOnCurrentPage")) {
                addOnlineTagOnCurrentPage(json);
                return;
            } else if (actionName.equalsIgnoreCase("doOnlineCommandForTag")) {
                doOnlineCommandForTag(json);
                return;
            } else if (actionName.equalsIgnoreCase("scanCode")) {
                // Unlike its neighbours this branch does not return, so execution continues to the
                // Data lookup and the second chain.
                WebActionHelper.downloadHandler.scanCode(json);
            }
            // From here every action needs a "Data" object; without it getJSONObject throws and
            // the command ends in the catch.
            final JSONObject data = json.getJSONObject("Data");

            if (actionName.equalsIgnoreCase("toCartoonChapter")
                    || actionName.equalsIgnoreCase("toCartoonChapterDownload")) {
            } else if (actionName.equalsIgnoreCase("sendBook")) {
            } else if (actionName.equalsIgnoreCase("download")) {
                // The four download-style actions each call afterDownload once their handler
                // returns.
                WebActionHelper.webHandler.handleDownload(json, false);
                afterDownload();
            } else if (actionName.equalsIgnoreCase("batchDownload")) {
                WebActionHelper.webHandler.handleAllCommands(data);
                afterDownload();
            } else if (actionName.equalsIgnoreCase("onlineReader")) {
                WebActionHelper.webHandler.handleDownloadRequest(json);
                afterDownload();
            } else if (actionName.equalsIgnoreCase("readNow")) {
                WebActionHelper.webHandler.handleDownloadNow(json);
                afterDownload();
            } else if (actionName.equalsIgnoreCase("recharge")) {
                WebActionHelper.chargeHandler.recharge(data);
            } else if (actionName.equalsIgnoreCase("signToPay")) {
                AlipayHelper.signToPay(data);
            } else if (actionName.equals("netWorkCheck")) {
                WebActionHelper.downloadHandler.networkCheck(webView);
            } else if (actionName.equalsIgnoreCase("order")) {
                WebActionHelper.chargeHandler.doOrder(json);
                afterDownload();
            } else if (actionName.equalsIgnoreCase("bindPhoneNum")) {
            } else if (actionName.equalsIgnoreCase("autoRegister")) {
            } else if (actionName.equalsIgnoreCase("chapPackDownload")) {
            } else if (actionName.equalsIgnoreCase("addSoft") || actionName.equalsIgnoreCase("UseApp")) {
                WebActionHelper.downloadHandler.handleApp(APP.getCurrActivity(), webView, actionName, data);
            } else if (actionName.equalsIgnoreCase("Client")) {
                WebActionHelper.handleEnable(activity, webView, data);
            } else if (actionName.equalsIgnoreCase("bdGeofence")) {
                WebActionHelper.doNothing(data);
            } else if (actionName.equalsIgnoreCase("Author")) {
                WebActionHelper.pluginHandler.author(activity, data);
            } else if (actionName.equalsIgnoreCase("modifyPassword")) {
            } else if (actionName.equalsIgnoreCase("bindPhone")) {
                WebActionHelper.pluginHandler.bindPhone(activity, data);
            } else if (actionName.equalsIgnoreCase("ClearSdkOauth")) {
                WebActionHelper.pluginHandler.clearSdkOauth(data);
            } else if (actionName.equalsIgnoreCase("ReOrder")) {
                // optString on an object value returns its JSON text, so CityWindowManager
                // receives Data as a string.
                String js = json.optString("Data", null);
                CityWindowManager.getInstance().reOrder(js);
            } else if (actionName.equalsIgnoreCase("photo")) {
                uploadPhoto(json);
            } else if (actionName.equalsIgnoreCase("QRAuthorize")) {
            } else if (actionName.equalsIgnoreCase("launchTing")) {
                TingLauncher.launch(APP.getCurrActivity(), webView, data);
            } else if (actionName.equalsIgnoreCase("Pay")) {
                // Opens the recharge screen with request code 4100 so the result returns to the
                // current activity; an absent "Url" is sent as "".
                String url = data.optString("Url", "");
                Activity activitypay = APP.getCurrActivity();
                Intent i = new Intent(activitypay, ActivityReFee.class);
                i.putExtra("url", url);
                activitypay.startActivityForResult(i, 4100);
                Util.overridePendingTransition(activitypay, R.anim.slide_in_bottom_500, 0);
            } else if (actionName.equalsIgnoreCase("setPullToRefresh")) {
                setPullToRefreshIsEnable(data);
            } else if (actionName.equalsIgnoreCase("buyMovieTicket")) {
            } else if (actionName.equalsIgnoreCase("backFun")) {
                // Stores the page's back-press callback name in shared preferences; an empty name
                // leaves the previous one in place.
                String method = data.optString("callback");
                if (!StringUtil.isEmpty(method)) {
                    SPHelper.getInstance().setString(
                            "backFun", method);
                }
            } else if (actionName.equalsIgnoreCase("batchSimilarDownload")) {
                // Runs the batch for every item except the current one; when "isClose" is true and
                // the host is an ActivityBase, closing of a full-screen cover detail is posted to
                // the main thread.
                boolean isClose = data.optBoolean("isClose");
                WebActionHelper.webHandler.handleCommandsExceptCurrent(data);
                if (isClose && (activity instanceof ActivityBase)) {
                    final CoverFragmentManager cfm = ((ActivityBase) activity)
                            .getCoverFragmentManager();
                    APP.getCurrHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (null != cfm) {
                                if ((cfm != null) && cfm.isFullScreen()) {
                                    cfm.closeDetail();
                                }
                            }

                        }
                    });

                }
            } else if (ACTION_DELETE_IDEA.equals(actionName)) {
                // Data must hold type (true for a highlight), bookid and uniquechek, or the get
                // calls throw before anything is sent. The same keys go into a Bundle and an
                // ordered broadcast; if no other receiver is registered the idea is deleted
                // locally (a highlight looked up by book and unique value, otherwise a percent
                // idea built from the unique value) and then discarded through IdeaUploader for
                // that book.
                JSONObject dataJo = new JSONObject(json.toString()).optJSONObject("Data");
                Bundle b = new Bundle();
                boolean isHighLight = dataJo.getBoolean(JSON_IDEA_TYPE);
                int hxBookid = dataJo.getInt(JSON_IDEA_BOOKID);
                String uniquechek = dataJo.getString(JSON_IDEA_UNIQUE);
                b.putBoolean(JSON_IDEA_TYPE, isHighLight);
                b.putInt(JSON_IDEA_BOOKID, hxBookid);
                b.putString(JSON_IDEA_UNIQUE, uniquechek);
                Intent intent = new Intent("action_delete_idea");
                intent.putExtras(b);
                boolean isRegistOtherAction = ActionManager.sendOrderedBroadcast(intent);
                if (!isRegistOtherAction) {
                    // 如果没有其他的一些Acton注册，则走原来的方式删除
                    IdeaItem idea = null;
                    if (isHighLight) {
                        idea = DBAdapter.getInstance().queryHighLightByUnique(
                                hxBookid,
                                uniquechek);
                        idea.unique = uniquechek;
                        DBAdapter.getInstance().deleteHighLight(((BookHighLight) idea).id);
                    } else {
                        idea = new PercentIdea();
                        idea.unique = uniquechek;
                        PercentIdeaDao.getInstance().delete((PercentIdea) idea);
                    }
                    // 上传
                    BookItem bookItem = new BookItem();
                    bookItem.mBookID = hxBookid;
                    IdeaUploader uploader = new IdeaUploader(bookItem);
                    uploader.discardIdea(idea, null);
                }

            } else if ("ReadGroupOrder".equals(actionName)) {

                WebActionHelper.chargeHandler.orderVoice(json);
            } else if ("startVoicePlayer".equals(actionName)) {
                // A missing ChapterId becomes -1 and a missing BookId 0; the jump is posted
                // because this method runs off the main thread.
                JSONObject dataJo = json.getJSONObject("Data");
                final int albumId = dataJo.optInt("BookId");
                final int audioId = dataJo.optInt("ChapterId", -1);
                final Activity activity2 = activity;
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PluginRely.jumpToVoice(albumId, audioId, activity2);
                    }
                });


            } else if ("openUserSpace".equalsIgnoreCase(actionName)) {
            } else if ("setTitlebarShadow".equalsIgnoreCase(actionName)) {
                // The isEnable value is read here but the posted task does nothing with it.
                JSONObject dataJo = json.getJSONObject("Data");
                final boolean isEnable = dataJo.optBoolean("isEnable", true);
                if (webView instanceof CustomWebView) {
                    webView.post(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                }

            } else if ("setUserPreference".equalsIgnoreCase(actionName)) {
                //修改操作读者偏好
                UserPrefsHelper.updatePreferences(json.getJSONObject("Data"));
            } else if ("downIntroInfo".equalsIgnoreCase(actionName)) {
                // Hands the intro string to the fragment of a CustomWebView so it can build and
                // download the page.
                JSONObject dataJo = json.getJSONObject("Data");
                String info = dataJo.optString("introStr");
                if (webView instanceof CustomWebView) {
                    CustomWebView cj = (CustomWebView) webView;
                    if (cj.getFragment() != null) {
                        cj.getFragment().startDownloadHtml(info);
                    }
                }
            } else if ("readingGroupAlbumDetail".equals(actionName) || "startAlbumDetail"
                    .equals(actionName)) {
                // Both action names open the same album detail; albumId defaults to 0 and title to
                // "".
                JSONObject dataJo = json.optJSONObject("Data");
                final int albumId = dataJo.optInt("albumId");
                final String title = dataJo.optString("title");
                APP.getCurrHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        PluginRely.jumpToDetail(albumId, title);
                    }
                });


            } else if ("startAlbumPlayerList".equals(actionName)) {
                // Posts the jump to the album's player list on the current Handler, with albumId
                // defaulting to 0.
                JSONObject dataJo = json.optJSONObject("Data");
                final int albumId = dataJo.optInt("albumId");
                APP.getCurrHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        PluginRely.jumpToVoiceList(albumId);
                    }
                });

            } else if ("circle_publish_finish".equals(actionName)
                    || "circle_update_desc".equals(actionName)
                    || "topic_delete".equals(actionName)
                    || "op_finish".equals(actionName)) {
                // The four circle actions pass their name and the Data text to the cover fragment
                // manager so the open detail can react; the host is cast to ActivityBase without a
                // check.
                final CoverFragmentManager cfm = ((ActivityBase) activity).getCoverFragmentManager();
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (cfm != null) {
                            cfm.onLoadingFinish(actionName, data.toString());
                        }
                    }
                });

            } else if ("backReadingGroupCommentList".equals(actionName)) {
                // Passes the action name and Data text to the cover manager's circle refresh
                // instead of its loading-finished path.
                final CoverFragmentManager cfm = ((ActivityBase) activity).getCoverFragmentManager();
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (cfm != null) {
                            cfm.refreshCircleInfo(actionName, data.toString());
                        }
                    }
                });

            } else if ("commonJump".equals(actionName) || "commonJump710".equals(actionName)) {
                // "newActivity" picks between opening a new screen and replacing the content of
                // the current one; the inner catch keeps any Throwable from reaching the outer
                // handler.
                try {
                    JSONObject dataJo = json.optJSONObject("Data");
                    final String url = dataJo.optString("url");
                    final boolean isNewActivity = dataJo.optBoolean("newActivity");
                    final Activity activity3 = activity;
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isNewActivity) {
                                PluginRely.jumpCommon(activity3, url);
                            } else {
                                PluginRely.jumpCommonCurrent(activity3, url);
                            }
                        }
                    });
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } else if ("isBackChannel".equals(actionName)) {
                JSONObject dataJo = json.optJSONObject("Data");
                // Sets a static flag on VoteManager, so the value outlives this page; a missing
                // key sets false.
                VoteManager.backChannel = dataJo.optBoolean("isEnable", false);
            } else if ("emojiOrderFinish".equals(actionName)) {
                ZyEditorHelper.handleEmotOrderFinish(json);
            } else if ("emojiOrderIndex".equals(actionName)) {
                JSONObject dataJo = json.optJSONObject("Data");
                if (dataJo != null) {
                    // Both id and type default to -1 when absent; a missing Data object skips the
                    // call entirely.
                    final int orderId = dataJo.optInt("id", -1);
                    int orderType = dataJo.optInt("type", -1);
                    ZyEditorHelper.startActivityFee(orderId, "", "", orderType);
                }
            } else if ("reply".equals(actionName)) {
                ZyEditorHelper.showReplyJs(json, webView);
            } else if ("editTopic".equals(actionName)) {
                ZyEditorHelper.handleEditTopicJs(json);
            } else if ("addToBookShelf".equals(actionName)) {
                // Passes the raw command string rather than the parsed object, with -1 as the
                // first argument.
                PluginRely.addToBookShelf(-1, param);
            } else if ("clientInputArea".equals(actionName)) {
            } else if ("emojiVipOrderFinish".equals(actionName)) {
                ZyEditorHelper.handleEmotVipOrderFinish(json);
            } else if ("clientUserSendGift".equals(actionName)) {
            } else if ("thirdBind".equals(actionName)) {
                thirdBind(json);
            } else if ("downloadImage".equals(actionName)) {
                downloadImage(json);
            } else if ("readyCapture".equals(actionName)) {
                readyCapture(json);
            } else if ("downloadWholeBook".equals(actionName)) {
                APP.sendEmptyMessage(MSG.MSG_READ_DOWNLOAD_WHOLE_BOOK);
            } else if ("shareLink".equals(actionName)) {
                shareLink(json);
            } else if ("feedbackReply".equals(actionName)) {
                feedbackReply(data);
            } else if ("accountLogout".equals(actionName)) {
                accountLogout(data);
            } else if ("backHomeTab".equals(actionName)) {
                backHomeTab(data);
            } else if ("setTitlebarColor".equals(actionName)) {
                setTitlebarColor(data);
            } else if ("setTitlebarIcon".equals(actionName)) {
                setTitlebarIcon(data);
            } else if ("addBookToBookShelf".equals(actionName)) {
                addBookToBookShelf(data);
            } else if (TextUtils.equals("registeOnResumeNextTime", actionName)) {
                registeOnResumeNextTime(data);
            } else if ("showOrder".equals(actionName)) {
                showOrder(data);
            } else if ("closeOrder".equals(actionName)) {
                // Reuses the page-facing closeOrder with an empty url, so a fee screen closes
                // without opening any follow-up page.
                closeOrder("", false);
            } else if ("companyInfo".equals(actionName)) {
                companyInfo(data);
            } else if ("setTitleBarRightIcon".equals(actionName)) {
                setTitleBarRightIcon(data);
            } else if ("setTitleAndSubTitle".equals(actionName)) {
                setTitleAndSubTitle(data);
            } else if ("openNotification".equals(actionName)) {
                openNotification();
            } else if (TextUtils.equals("openBookById", actionName)) {
                openBookById(data);
            } else if (TextUtils.equals("readTogether", actionName)) {
                readTogether(data);
            } else if (TextUtils.equals("enableBack", actionName)) {
                enableBack(data);
            } else if (TextUtils.equals("einkControl", actionName)) {
                einkControl(data);
            } else if (TextUtils.equals("showProgressDialog",
                    actionName)) {
                showProgressDialog(data);
            } else if (TextUtils.equals("hideProgressDialog",
                    actionName)) {
                hideProgressDialog();
            }
        } catch (Exception e) {
            LOG.E("js", "do_command error");
        }
    }

    /**
     * Only a CustomWebView with a fragment can change back handling; "enable" defaults to true, so
     * a Data object without it re-enables back.
     */
    @VersionCode(11000)
    private void enableBack(JSONObject data) {
        try {
            if (webView == null || data == null) return;

            if (webView instanceof CustomWebView) {
                CustomWebView cj = (CustomWebView) webView;
                if (cj.getFragment() != null) {
                    boolean enable = data.optBoolean("enable", true);
                    cj.getFragment().setBackEnabled2(enable);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /*html截屏*/
    private void readyCapture(JSONObject data) {
        JSONObject dataJo = data.optJSONObject("Data");
        if (dataJo == null) return;
        HtmlCaptureImageHelper helper = new HtmlCaptureImageHelper(dataJo, webView);
        helper.readyCapture();
    }

    /**
     * Captures the nested refresh web view held by customWebView's fragment rather than webView,
     * and only when that whole chain of objects exists.
     */
    private void downloadImage(JSONObject data) {
        JSONObject dataJo = data.optJSONObject("Data");
        if (dataJo == null) return;
        if (customWebView.getFragment() != null && customWebView.getFragment().getRefreshWebView() != null &&
                customWebView.getFragment().getRefreshWebView().getWebView() != null) {
            HtmlCaptureImageHelper helper = new HtmlCaptureImageHelper(dataJo,
                    customWebView.getFragment().getRefreshWebView().getWebView());
            helper.captureHtmlGeneratedImage();
        }

    }

    /**
     * APP内H5与APP内授权方案
     * <br>
     * APP拉起授权弹窗
     */
    private void thirdBind(JSONObject data) {
        if (data == null) {
            return;
        }

        JSONObject dataJo = data.optJSONObject("Data");
        if (dataJo == null) {
            return;
        }

        String platform = dataJo.optString("platform");
        final String callback = dataJo.optString("callback");
        if (StringUtil.isEmpty(platform)) {
            return;
        }

        String p = "";
        switch (platform) {
            case "qq":
                p = "qq";
                break;
            case "weixin":
                p = "weixin";
                break;
            case "weibo":
                p = "weibo";
                break;
        }
        final String finalHostName = p;
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThirdAuthor.authorize(APP.getCurrActivity(), finalHostName, callback,
                        false, new ThirdAuthor.UserInfoCallback() {
                            @Override
                            public void onGoing(String url) {
                            }
                        });
            }
        });


    }

    /**
     * Debug commands: "UpdateApp" starts an update check and "NetworkDiagnose" opens the diagnosis
     * screen with a push animation. The host activity is resolved as in do_command, and the method
     * always returns "".
     */
    @JavascriptInterface
    public String do_debug(String param) {
        Activity activity = null;
        if (webView != null && webView.getContext() instanceof Activity) {
            activity = (Activity) webView.getContext();
        } else {
            activity = APP.getCurrActivity();
        }
        if (activity != null && activity.getParent() != null) {
            activity = activity.getParent();
        }
        try {
            String actionName;
            JSONObject jsonObj = (JSONObject) new JSONTokener(param).nextValue();
            actionName = jsonObj.getString("Action");
            LOG.I("js", "actionName:" + actionName);
            if (actionName.equalsIgnoreCase("UpdateApp")) {
                SoftUpdateManager.checkForUpdate();
            } else if (actionName.equalsIgnoreCase("NetworkDiagnose")) {
                Intent intent;
                intent = new Intent(activity, NetworkDiagnoseActivity.class);
                activity.startActivity(intent);
                Util.overridePendingTransition(activity, R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } catch (Exception e) {
            LOG.E("js", "do_debug error");
        }
        return "";
    }

    /**
     * Plain holder for one right-side title-bar entry, filled by setTitleBarRightIcon; type uses
     * TYPE_TEXT or TYPE_IMAGE and color holds a parsed ARGB int.
     */
    @VersionCode(10600)
    public static class TitleBarItem {
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_IMAGE = 1;
        public int type;
        public int color;
        public String content;
        public String imageUrl;
        public String callback;
    }

    private void doOnlineCommandForTag(JSONObject json) {
        if (webView == null) {
            return;
        }
        Context context = webView.getContext();
    }

    private void addOnlineTagOnCurrentPage(JSONObject json) {
        if (webView == null) {
            return;
        }
        Context context = webView.getContext();
    }

    /**
     * Applies only when IconId and Visiable are both present, since -1 stands for missing; the
     * fragment receives the web view too so it can run the icon callback there.
     */
    private void setOnlineTitlebarIconVisible(JSONObject json) {
        if (webView == null) {
            return;
        }
        if (webView instanceof CustomWebView) {
            CustomWebView cj = (CustomWebView) webView;
            if (cj.getFragment() != null) {
                JSONObject tagObj = json.optJSONObject("Data");
                int iconID = tagObj.optInt("IconId", -1);
                int visiable = tagObj.optInt("Visiable", -1);
                String iconCallBack = tagObj.optString("Callback", "");
                if (iconID != -1 && visiable != -1) {
                    cj.getFragment().setTitleBarIconCallback(webView, iconID, visiable, iconCallBack);
                }
            }
        }
    }

    /**
     * Reads its fields from the top level of the command, not from Data. Each value of -1 means
     * "leave unchanged", so a command can set any subset of load type, back-button action and
     * refresh flag; a refresh value of 0 turns refresh off and any other number turns it on.
     */
    private void setOnlineUrlLoadType(JSONObject json) {
        if (webView == null) {
            return;
        }
        Context context = webView.getContext();

        int urlLoadType = json.optInt("Type", -1);
        int backButtonAction = json.optInt("BackButtonAction", -1);//原生的Back键非默认行为
        int refreshCurrentWindow = json.optInt("RefreshCurrentWindow", -1);//是否在发起Url的Web刷新 1刷新0不刷新
        if (urlLoadType != -1) {
            if (webView instanceof CustomWebView) {
                CustomWebView cj = (CustomWebView) webView;
                cj.setUrlLoadType(urlLoadType);
            }
        }
        if (backButtonAction != -1) {
            if (webView instanceof CustomWebView) {
                CustomWebView cj = (CustomWebView) webView;
                cj.setUrlBackButtonAction(backButtonAction);
            }
        }
        if (refreshCurrentWindow != -1) {
            if (webView instanceof CustomWebView) {
                CustomWebView cj = (CustomWebView) webView;
                cj.mIsRefreshCurrentWindow = refreshCurrentWindow != 0;
            }
        }
    }

    /**
     * The count lives in temporary preferences and a missing "Value" adds 1; minus has no lower
     * bound, so a count of 0 minus the default 1 stores -1.
     */
    private void addOnlineShopProductsCount(JSONObject json) {
        int value = json.optInt("Value", 1);
        int count = SPHelperTemp.getInstance().getInt("online_shop_products_count", 0);
        SPHelperTemp.getInstance().setInt("online_shop_products_count", count + value);
    }

    private void minusOnlineShopProductsCount(JSONObject json) {
        int value = json.optInt("Value", 1);
        int count = SPHelperTemp.getInstance().getInt("online_shop_products_count", 0);
        SPHelperTemp.getInstance().setInt("online_shop_products_count", count - value);
    }

    /**
     * -1 is the "no value" marker, so it is the one count this action cannot set.
     */
    private void setOnlineShopProductsCount(JSONObject json) {
        int count = json.optInt("Value", -1);
        if (count != -1) {
            SPHelperTemp.getInstance().setInt("online_shop_products_count", count);
        }
    }

    @JavascriptInterface
    private void backup(JSONObject json) throws JSONException {
        String backupUrl = json.getString("Url");
        if (!TextUtils.isEmpty(backupUrl)) {
            BackupHelper.getInstance().backup(backupUrl);
        }
    }

    @JavascriptInterface
    private void restore(JSONObject json) throws JSONException {
        String restoreUrl = json.getString("Url");
        if (!TextUtils.isEmpty(restoreUrl)) {
            BackupHelper.getInstance().restore(restoreUrl);
        }
    }

    @JavascriptInterface
    protected void do_downAndInstallApk(JSONObject json) {
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void modal_dialog(String param) {
        // Window type 1 shows the dialog; modal_dialog_close uses type 2 for the generic close.
        CityWindowManager.getInstance().show(1, param);
    }

    @JavascriptInterface
    public void modal_dialog_close(String param) {
        // A command without "type" goes to the generic close; "bksfWindow" and
        // "bkrdMagazineWindow" (case-insensitive) have their own close paths, and any other type
        // is ignored.
        if (TextUtils.isEmpty(param)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject(param);
            if (!jo.has("type")) {
                CityWindowManager.getInstance().show(2, param);
            } else {
                String type = jo.optString("type", "");
                if ("bksfWindow".equalsIgnoreCase(type)) {
                    CityWindowManager.getInstance().closeBksf(param);
                } else if ("bkrdMagazineWindow".equalsIgnoreCase(type)) {
                    CityWindowManager.getInstance().closeMagazine(param);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开广告页
     */
    @JavascriptInterface
    public void openAdPage(String url) {
        // Opens the ad url in the in-app online screen rather than an external browser; with no
        // current activity nothing happens.
        Activity activity = APP.getCurrActivity();
        if (activity != null) {

            Intent intent = new Intent(activity, ActivityDictOnline.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void switchAppDownload(String serverUrl, String recommend) {
        WebActionHelper.downloadHandler.switchAppDownload(APP.getCurrActivity(), serverUrl, recommend);
    }

    private void syncOnUiThread() {
        Handler handler = APP.getCurrHandler();
        if (handler == null || webView == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void do_clear_cache() {
        // The current activity is checked again when the task runs, because the screen may have
        // changed after the post.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null == APP.getCurrActivity()) return;
                Context context = APP.getCurrActivity();
                APP.clearAppCache(context, true, true);
            }
        });
    }

    @JavascriptInterface
    @VersionCode(710)
    public void goback(int type, final String callback) {
        // WebView history calls must run on the UI thread, so the check and the back step are
        // posted there; with no history the call does nothing.
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void uploadMonitorLog(String param) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        thread.setName("Thread_MonitorUpload");
        thread.start();
    }

    @JavascriptInterface
    public void registeOnResume(boolean register) {
        // Tells the web view whether to act on the host's onResume; registeOnResumeNextTime is the
        // variant that fires only once.
        webView.setRegistOnResume(register);
    }

    /**
     * Walks up the view tree to the first ZYSwipeRefreshLayout and stops at the root when none is
     * found. "isEnable" defaults to false when absent, so a Data object without it turns
     * pull-to-refresh off. setEnabled is posted through the web view so it runs on the UI thread.
     */
    public void setPullToRefreshIsEnable(JSONObject data) {
        View v = webView;
        if (v == null) {
            return;
        }
        if (null == data) {
            return;
        }
        boolean isEnable = data.optBoolean("isEnable");

        ZYSwipeRefreshLayout z = null;
        while (v.getParent() != null && v.getParent() instanceof View) {
            if (v.getParent() instanceof ZYSwipeRefreshLayout) {
                z = (ZYSwipeRefreshLayout) v.getParent();
                break;
            }
            v = (View) v.getParent();
        }
        if (null == z) {
            return;
        }
        final boolean enable = isEnable;
        if (z instanceof ProgressWebView) {
            final ZYSwipeRefreshLayout refreshLayout;
            refreshLayout = z;
            webView.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        refreshLayout.setEnabled(enable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            final ZYSwipeRefreshLayout refreshLayout;
            refreshLayout = z;
            webView.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        refreshLayout.setEnabled(enable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Reads Data fields; a non-empty callback becomes a listener that runs "javascript:callback()"
     * after sharing. An empty type or a comma list with more than one entry opens the general
     * share panel ("weixin,weibo" splits into 2); "weixin_miniprogram" shares a mini program with
     * miniProgramUrl; "weixin" maps to share type 1 and any other single value to 2.
     */
    private void shareLink(JSONObject data) {
        String title = "";
        String content = "";
        String imageUrl = "";
        String linkUrl = "";
        String type = "";
        String callback = "";
        try {
            data = data.optJSONObject("Data");
            title = data.optString("title");
            content = data.optString("content");
            imageUrl = data.optString("imgUrl");
            linkUrl = data.optString("linkUrl");
            type = data.optString("type");
            callback = data.optString("callback");
            final String shareCallback = callback;
            IShareMiniCallback shareMiniCallback = null;
            if (!TextUtils.isEmpty(callback)) {
                shareMiniCallback = new IShareMiniCallback() {

                    @Override
                    public void execJs() {
                        if (webView != null) {
                            StringBuilder js = new StringBuilder();
                            js.append("javascript:").append(shareCallback).append("()");
                            webView.loadUrl(js.toString());
                        }
                    }
                };
            }

            if (TextUtils.isEmpty(type) || type.split(",").length != 1) {
                ShareHelper.shareLink(title, content, linkUrl, imageUrl, null, shareMiniCallback);

                return;
            }
            if ("weixin_miniprogram".equals(type)) {
                String mpUrl = data.optString("miniProgramUrl");
                ShareHelper.shareMiniProgram(title, content, linkUrl, mpUrl, imageUrl,
                        shareMiniCallback);
            } else {
                int shareType = "weixin".equals(type) ? 1 : 2;
                ShareHelper.share(shareType, title, content, linkUrl, imageUrl, null,
                        shareMiniCallback);
            }
        } catch (Exception e) {

        }

    }

    /**
     * The callback name is stored in a static field before album selection starts, so the later
     * upload can report back; only a CustomWebView's fragment can start the selection.
     */
    private void uploadPhoto(JSONObject data) {

        String url = "";
        String callback = "";
        try {
            data = data.optJSONObject("Data");
            url = data.optString("uploadUrl");
            callback = data.optString("uploadCallback");
            UploadIconUtil.mUploadCallback = callback;
            if (webView != null) {
                if (webView instanceof CustomWebView) {
                    CustomWebView cj = (CustomWebView) webView;
                    cj.getFragment().startAlbumSelect(url);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Logs out first and only then, if asked, opens the bookshelf screen with navPosition 3.
     */
    private void accountLogout(JSONObject data) {
        try {
            boolean isBackHomeTab = data.optBoolean("isBackHomeTab", false);
            Account.getInstance().logout();
            if (isBackHomeTab) {
                Activity activity = APP.getCurrActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, ActivityBookShelf.class);
                    intent.putExtra("navPosition", 3);
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps the page's tab number to the main-page index: 4→2, 3→3, 2→1, and anything else,
     * including the default -1, to 0. "selectTabComId" travels in the Bundle so the store tab can
     * pick its sub-tab.
     */
    private void backHomeTab(JSONObject data) {
        int position = 0;
        String storePositionComId = "";
        try {
            position = data.optInt("position", -1);
            storePositionComId = data.optString("selectTabComId", "");
            int mainIndex = 0;
            if (position == 4) {
                mainIndex = 2;
            } else if (position == 3) {
                mainIndex = 3;
            } else if (position == 2) {
                mainIndex = 1;
            }
            Bundle bundle = new Bundle();
            bundle.putString("storePositionComId",
                    storePositionComId);
            PluginRely.jumpToMainPage(APP.getCurrActivity(), mainIndex,
                    bundle);
        } catch (Exception ee) {
            ee.getMessage();
        }
    }

    /**
     * Defaults are dark text on white; a colour string Color.parseColor cannot read throws, is
     * swallowed, and leaves the bar unchanged.
     */
    private void setTitlebarColor(JSONObject data) {
        try {
            if (webView == null)
                return;
            if (webView instanceof CustomWebView) {
                CustomWebView cj = (CustomWebView) webView;
                if (cj.getFragment() != null) {
                    String fontColor = data.optString("foregroundColor", "#222222");
                    String backgroundColor = data.optString("backgroundColor", "#FFFFFF");
                    cj.getFragment().setTitleBarColors(Color.parseColor(backgroundColor), Color.parseColor(fontColor));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds iconId→callback pairs from "icons"; an entry without iconId is stored under -1, a
     * repeated id keeps the last callback, and a missing array throws and is swallowed so nothing
     * changes.
     */
    private void setTitlebarIcon(JSONObject data) {
        try {
            if (webView == null) {
                return;
            }
            if (webView instanceof CustomWebView) {
                CustomWebView cj = (CustomWebView) webView;
                if (cj.getFragment() != null) {
                    JSONArray icons = data.optJSONArray("icons");
                    SparseArray<String> iconsCallback = new SparseArray<String>();
                    for (int i = 0, length = icons.length(); i < length; i++) {
                        JSONObject item = icons.optJSONObject(i);
                        iconsCallback.put(item.optInt("iconId", -1), item.optString("callback", ""));
                    }
                    cj.getFragment().setTitleBarIcons(iconsCallback);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Walks "items" from last to first, so the list handed to the fragment is in reverse page
     * order: [A,B,C] arrives as [C,B,A]. An empty colour becomes "#222222", a missing type -1, and
     * one unreadable colour aborts the whole update.
     */
    private void setTitleBarRightIcon(JSONObject data) {
        try {

            if (webView == null) {
                return;
            }

            if (webView instanceof CustomWebView) {
                CustomWebView cj = (CustomWebView) webView;
                if (cj.getFragment() != null) {
                    JSONArray icons = data.optJSONArray("items");
                    List<TitleBarItem> items = new ArrayList<>();
                    for (int i = icons.length() - 1; i >= 0; i--) {
                        JSONObject item = icons.optJSONObject(i);
                        TitleBarItem titleBarItem = new TitleBarItem();
                        titleBarItem.type = item.optInt("type", -1);
                        titleBarItem.content = item.optString("content", "");
                        String color = item.optString("color", "");
                        if (StringUtil.isEmpty(color)) {
                            color = "#222222";
                        }
                        titleBarItem.color = Color.parseColor(color);
                        titleBarItem.imageUrl = item.optString("imgUrl", "");
                        titleBarItem.callback = item.optString("callback", "");
                        items.add(titleBarItem);
                    }
                    cj.getFragment().setTitleBarItems(items);
                }
            }
        } catch (Exception e) {

        }
    }



    /**
     * The numeric result of adding the book is passed to the page callback: with callback "onAdd"
     * and result 1 the web view loads "javascript:onAdd(1)".
     */
    private void addBookToBookShelf(JSONObject data) {
        try {
            boolean showToast = data.optBoolean("showToast", false);
            int bookId = data.optInt("bookId", 0);
            String bookName = data.optString("bookName", "");
            int ret = PluginRely.addBookToBookShelfWithRet(showToast, bookId, bookName);

            String callback = data.optString("callback", "");
            if (!TextUtils.isEmpty(callback) && webView != null) {
                StringBuilder js = new StringBuilder();
                js.append("javascript:").append(callback).append("(").append(String.valueOf(ret)).append(")");
                webView.loadUrl(js.toString());
            }
        } catch (Exception e) {

        }
    }

    /**
     * 注册下次回退到登录页面 onResume方法会走到Fragment.load()方法
     *
     * @param data
     */
    private void registeOnResumeNextTime(JSONObject data) {
        // Sets a one-shot flag so the next onResume reloads the page once.
        if (webView != null) {
            webView.setRegistOnResumeJustOne(true);
        }
    }

    /**
     * User info is reloaded only when the page's company id differs from the stored one; with
     * "bindCompany" absent the comparison is against "".
     */
    private void companyInfo(JSONObject data) {
        try {
            String company = data.optString("bindCompany", "");
            String localCompany = Account.getInstance().getCompanyId();
            if (!company.equals(localCompany)) {
                new UserInfoManager().loadUserInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing url stops here; heightPercent defaults to 0 and is narrowed to float for the
     * Bundle. The fee screen starts with request code 8471 and slides in from the bottom.
     */
    private void showOrder(JSONObject data) {
        try {
            String url = data.optString("url", "");
            if (StringUtil.isEmpty(url)) {
                return;
            }
            double heightPercent = data.optDouble("heightPercent", 0);

            String closeCallback = data.optString("closeCallback", "");
            Activity activity = APP.getCurrActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ActivityFee.class);
                Bundle bundle = new Bundle();
                bundle.putString("feeUrl", url);
                bundle.putFloat("heightPercent", (float) heightPercent);
                bundle.putString("closeCallback", closeCallback);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 8471);
                Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens a reply editor limited to 300 characters; after a successful reply it opens the topic
     * detail page, built by appending topicId to the topic URL with unsigned parameters.
     */
    private void feedbackReply(JSONObject data) {
        try {
            final String topicId = data.optString("topicId");
            Bundle bundle = new Bundle();
            bundle.putInt("maxCount", 300);
            bundle.putString("textHint", "补充问题");
            ZyEditorHelper.showReply(bundle, new ZyEditorHelper.onZYEditorCallBack() {
                @Override
                public void onReplySuccess(JSONObject jsonObject) {
                    PluginRely.jumpCommon(APP.getCurrActivity(),
                            URL.appendURLParamNoSign(URL.URL_UGC_TOPICDETAIL + topicId));
                }
            }, null);
        } catch (Exception e) {

        }
    }

    /**
     * Needs a CustomWebView with a fragment and a non-empty Data object; missing fields are passed
     * as "".
     */
    private void setTitleAndSubTitle(JSONObject data) {
        if (webView == null) {
            return;
        }

        if (!(webView instanceof CustomWebView)) {
            return;
        }

        CustomWebView cj = (CustomWebView) webView;
        if (cj.getFragment() == null) {
            return;
        }

        if (data == null || data.length() <= 0) {
            return;
        }

        String title = data.optString("title");
        String subtitle = data.optString("subTitle");
        cj.getFragment().setTitleAndSubTitle(title, subtitle);
    }

    /*
     * 获取通知开关状态
     */
    private String getNotificationStatus(String callBack) {
        boolean enablePush = ConfigMgr.getInstance().getGeneralConfig().mEnablePush;
        String result = "0";
        boolean enable = false;
        boolean pushEnable = NotificationSwitchHelper.isNotificationEnabled(APP.getAppContext());
        if (TextUtils.isEmpty(callBack)) {
            enable = enablePush && pushEnable;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(callBack);
                switch (jsonObject.optInt("type")) {
                    case 1:
                        enable = pushEnable;
                        break;
                    case 2:
                        enable = enablePush;
                        break;
                    default:
                        enable = enablePush && pushEnable;
                        break;
                }
            } catch (Exception e) {
                LOG.e(e);
                enable = enablePush && pushEnable;
            }
        }
        result = boolToString(enable);
        return result;
    }

    @VersionCode
    private void openNotification() {
        // When app push is on but the system blocks notifications, the system app settings open
        // because only there can it be changed; otherwise the app's own settings screen opens.
        boolean enablePush = ConfigMgr.getInstance().getGeneralConfig().mEnablePush;//开启读物通知
        boolean enable = NotificationSwitchHelper.isNotificationEnabled(APP.getAppContext());//开启系统通知
        if (enablePush && !enable) {
            NotificationSwitchHelper.openAppSettings(APP.getAppContext());
        } else {
            PluginRely.jumpSetting();
        }
    }

    private String boolToString(boolean isSet) {
        // The page expects "1"/"0" strings rather than booleans.
        return isSet ? "1" : "0";
    }

    private void afterDownload() {
    }

    /**
     * Needs a positive bookId. Type 24 opens the book directly; any other type opens the given url
     * with albumId, audioId (chapterId, default 0) and reqType in a Bundle.
     */
    private void openBookById(JSONObject data) {
        if (data == null) return;

        int bookId = data.optInt("bookId");
        String bookName = data.optString("bookName");
        int bookType = data.optInt("bookType");
        String url = data.optString("url");
        int audioId = data.optInt("chapterId");
        if (bookId > 0) {
            if (bookType == 24) {
                PluginRely.openBookByBookId(bookId);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("albumId", bookId);
                bundle.putInt("audioId", audioId);
                bundle.putInt("reqType", bookType);
                PluginRely.startActivityOrFragment(APP.getCurrActivity(), url, bundle);
            }
        }
    }

    private void readTogether(JSONObject data) {
        if (data == null) return;
        // A missing bookId is added as 0.
        int bookId = data.optInt("bookId");
        ShelfBookIds.addBookId(bookId);
    }

    /**
     * Walks up to the nearest EinkScrollContainer and returns silently if the root is reached
     * first; "scrollInner" true asks that container to leave scroll touches to this page.
     */
    private void einkControl(JSONObject data) {
        if (data == null || webView == null) return;
        boolean scrollInner = data.optBoolean("scrollInner");
        View v = webView;
        ViewParent parent;
        while (true) {
            parent = v.getParent();
            if (!(parent instanceof View)) {
                return;
            }
            if (parent instanceof EinkScrollContainer) {
                break;
            }
            v = (View) parent;
        }

        EinkScrollContainer scrollContainer = (EinkScrollContainer) parent;
        scrollContainer.requestDisallowEinkScrollTouchEvent(scrollInner);
    }

    /**
     * With null Data the dialog shows an empty message and cannot call the page on cancel; the
     * cancel callback is attached only when a web view exists to run it.
     */
    private void showProgressDialog(JSONObject data) {
        String msg = "";
        APP.CancelListener cancelListener = null;
        if (data != null) {
            msg = data.optString("msg");
            final String cancelCallback = data.optString("cancelCallback");
            if (webView != null && !TextUtils.isEmpty(cancelCallback)) {
                cancelListener = new APP.CancelListener() {
                    @Override
                    public void onCancel(Object obj) {
                        StringBuilder js = new StringBuilder();
                        js.append("javascript:");
                        js.append(cancelCallback);
                        js.append("()");
                        webView.loadUrl(js.toString());
                    }
                };
            }
        }

        APP.showProgressDialog(msg, cancelListener);
    }

    private void hideProgressDialog() {
        // Closes the dialog opened by showProgressDialog.
        APP.hideProgressDialog();
    }

    /**
     * Field names inside the Data object of a "deleteIdea" command; the broadcast Bundle reuses
     * them so receivers read the same keys, and ACTION_DELETE_IDEA is matched case-sensitively.
     */
    public static final String JSON_IDEA_BOOKID = "bookid";
    public static final String JSON_IDEA_TYPE = "type";
    public static final String JSON_IDEA_UNIQUE = "uniquechek";
    public static final String JSON_IDEA_DATA = "Data";
    public static final String ACTION_DELETE_IDEA = "deleteIdea";
    private int urlLoadMode;

    /**
     * Title-bar and back-navigation operations for a page host; the title-bar setters take the
     * values parsed by setTitlebarColor, setTitlebarIcon, setTitleBarRightIcon and
     * setTitleAndSubTitle.
     */
    public interface WebFragmentCallback {
        void closeFragment();

        void applyIcon(String method, int key);

        @VersionCode(10300)
        void setTitleBarColors(@ColorInt int backgroundColor, @ColorInt int titleTextColor);

        @VersionCode(10300)
        void setTitleBarIcons(SparseArray<String> callbacks);

        @VersionCode(10600)
        void setTitleBarItems(List<TitleBarItem> items);

        void setBackEnabled(boolean enabled);

        @Deprecated
        void setTitleBarIconCallback(AbsDownloadWebView webView, int iconID, int visible, String callBack);

        @VersionCode(10700)
        void setTitleAndSubTitle(String title, String subtitle);
    }

}
