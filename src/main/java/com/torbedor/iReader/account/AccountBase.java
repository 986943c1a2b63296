/*
 * Shared base for account network requests. It stamps each request so that only the newest reply
 * is acted on, turns a login reply into updated account state, and builds the signed and encrypted
 * form parameters. A subclass calls beginRequest before sending. Its reply handler checks
 * isLatestRequest and then calls handleLoginResult, which runs applyLoginResponse and copies the
 * reply's code and message into errorCode and errorMsg. The static helpers are also used by
 * ZyeidRequester and AccountRequester.
 */
package com.torbedor.iReader.account;

import android.os.Bundle;
import android.os.SystemClock;

import com.vellelor.iReader.ui.activity.ActivityChecker;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.globalDialog.NoopDialogHelper;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.AESUtil;
import com.torbedor.iReader.tools.RSAUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.netHelper.NetData;

import java.util.Map;

import org.json.JSONObject;

/**
 * Implements SessionValidator through beginRequest and isLatestRequest; subclasses supply the
 * actual request and its listener.
 */
public abstract class AccountBase implements SessionValidator {
    /**
     * Login type codes are passed to setLoginType and stored under loginLastType after a
     * successful login. AccountRequester uses the phone-code and password values.
     */
    public static final int LOGIN_TYPE_PHONE_CODE = 1;
    public static final int LOGIN_TYPE_PASSWORD = 2;
    public static final int LOGIN_TYPE_WECHAT = 3;
    @VersionCode(11200)
    public static final int LOGIN_TYPE_QUICK = 4;


    /**
     * Static and guarded by the AccountBase class lock, so every instance shares it. Any
     * instance's beginRequest, or updateLastActionTime, moves it forward and makes all earlier
     * requests stale.
     */
    private static long              lastActionTime;
    /**
     * Per-instance stamp of this object's latest beginRequest; compared with lastActionTime to
     * decide whether a reply is still wanted.
     */
    private long                     requestStartTime;

    /**
     * Filled by handleLoginResult. They stay 0 and empty when the login succeeded or the account
     * switch was refused, because those paths never write the bundle.
     */
    protected int                    errorCode;
    protected String                 errorMsg;
    private int                      loginType;
    /**
     * When set, a refused account switch can still count as success; see applyLoginResponse.
     */
    private boolean                  checkUser;
    protected IAccountChangeCallback changeCallback;

    public AccountBase() {

    }

    /**
     * Marks a user action without starting a request, so any request begun earlier fails
     * isLatestRequest afterwards.
     */
    public static void updateLastActionTime() {
        synchronized (AccountBase.class) {
            lastActionTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Stamps this instance and the shared clock with the same uptime value under one lock, so the
     * pair stays consistent for isLatestRequest.
     */
    @Override
    public void beginRequest() {
        synchronized (AccountBase.class) {
            requestStartTime = SystemClock.uptimeMillis();
            lastActionTime = requestStartTime;
        }
    }

    /**
     * Example: instance A begins at uptime 1000, then B begins at 1500. lastActionTime becomes
     * 1500, so A's reply (1500 != 1000) is dropped and only B's is handled. Two requests begun in
     * the same millisecond both count as latest.
     */
    @Override
    public boolean isLatestRequest() {
        synchronized (AccountBase.class) {
            return lastActionTime == requestStartTime;
        }
    }

    public void setChangeCallback(IAccountChangeCallback changeCallback) {
        this.changeCallback = changeCallback;
    }

    /**
     * Runs applyLoginResponse with this instance's callback, checkUser and loginType, then copies
     * the code and message it wrote. A fresh bundle is used, so a path that writes nothing leaves
     * errorCode 0 and errorMsg empty.
     */
    protected boolean handleLoginResult(String resp) {
        int responseCode;
        Bundle bundle = new Bundle();
        boolean result = applyLoginResponse(resp, bundle, changeCallback, checkUser, loginType);
        responseCode = bundle.getInt("jsonCode", 0);
        errorCode = responseCode;
        errorMsg = bundle.getString("jsonMsg", "");
        return result;
    }

    /**
     * Returns true when the server code is OK and the account was either updated, or the switch
     * was refused under needCheckUser with a matching or empty user. Otherwise it returns false
     * and writes jsonCode and jsonMsg into bundle, if one is given.
     */
    public static boolean applyLoginResponse(String resp, Bundle bundle, IAccountChangeCallback
            changeCallback, boolean needCheckUser, int loginType) {
        int responseCode = 0;
        String responseMsg;
        try {
            // If parsing throws, responseCode is still 0 and the catch sets an empty message, so
            // the bundle gets code 0 and an empty message.
            NetData netData = NetData.parse(resp);
            responseCode = netData.code;
            responseMsg = netData.msg;
            if (netData.isCodeOk()) {
                JSONObject jsonBody = netData.body;
                // An optional welfare object is passed to NoopDialogHelper as a string before any
                // account checks, so this happens even if the switch is then refused.
                JSONObject jsonNoop = jsonBody.optJSONObject("welfare");

                if (jsonNoop != null) {
                    NoopDialogHelper.handleNoop(jsonNoop.toString());
                }

                String userName = jsonBody.optString("userName");
                String token = jsonBody.optString("token");
                // If usrMsg is absent, the optString calls below throw, and the catch returns
                // false with the parsed code and an empty message.
                JSONObject userInfo = jsonBody.optJSONObject("usrMsg");
                String nickName = userInfo.optString("nick");
                String userIcon = userInfo.optString("avatar");
                String userPhone = userInfo.optString("bindPhone");
                String openid = userInfo.optString("bindWechat");
                boolean havePwd = userInfo.optBoolean("havePwd");
                String zyeid = userInfo.optString("zyeid", "");


                // companyInfo stays null when the reply has no companyInfo object. Otherwise every
                // key is copied with a default: recommendSource defaults to 1, and the others
                // default to empty, false or 0.
                Bundle companyInfo = null;
                JSONObject jsonCInfo = userInfo.optJSONObject("companyInfo");
                if (jsonCInfo != null) {
                    String displayName = jsonCInfo.optString("displayName", "");
                    String displayZyName = jsonCInfo.optString("displayZyName", "");
                    String companyUser = jsonCInfo.optString("companyUser", "");
                    boolean offSwitches = jsonCInfo.optBoolean("offSwitches", false);
                    int communitySwitch = jsonCInfo.optInt("communitySwitch", 0);
                    String companyId = jsonCInfo.optString("companyId", "");

                    String shortName = jsonCInfo.optString("shortName", "");
                    int recommendSource = jsonCInfo.optInt("recommendSource", 1);
                    companyInfo = new Bundle();
                    companyInfo.putString("displayName", displayName);
                    companyInfo.putString("displayZyName", displayZyName);
                    companyInfo.putString("companyUser", companyUser);
                    companyInfo.putBoolean("offSwitches", offSwitches);
                    companyInfo.putString("companyId", companyId);
                    companyInfo.putString("shortName", shortName);
                    companyInfo.putInt("recommendSource", recommendSource);
                    companyInfo.putInt("communitySwitch", communitySwitch);
                }


                //检查用户切换
                if (changeCallback != null &&
                        !changeCallback.onBeforeAccountChange(Account.getInstance()
                                .getUserName(), userName)) {
                    // Reached only when a callback exists and refuses the change from the current
                    // user name to the new one; none of these returns touch Account. Without
                    // needCheckUser the login fails. With it, the login succeeds when nobody is
                    // logged in, when the reply has no user name, or when the name equals the
                    // current one. Example: current 'a' and reply 'b' gives false; reply 'a' gives
                    // true.
                    if (!needCheckUser) {
                        return false;
                    }
                    //当前未登陆用户的时候
                    if (StringUtil.isEmpty(Account.getInstance()
                            .getUserName())) {
                        return true;
                    }
                    return StringUtil.isEmpty(userName) || Account.getInstance().getUserName().equals(userName);
                }
                // 更新所有登录账号信息
                Account.getInstance().updateLoginInfoWithBundle(userName, userIcon, nickName, userPhone, havePwd, openid, token, companyInfo);
                // refreshAccountState reads Account after these writes, so its checks run against
                // the account just stored.
                Account.getInstance().setUserCredentials(userName, zyeid);
                refreshAccountState();
                // The stored type comes from the caller; for handleLoginResult it is the value
                // last passed to setLoginType.
                SPHelperTemp.getInstance().setInt("loginLastType", loginType);
                return true;
            }

        } catch (Exception e) {
            // responseCode keeps whatever was read before the exception; only the message is reset
            // to empty.
            responseMsg = "";
        }

        if (bundle != null) {
            bundle.putInt("jsonCode", responseCode);
            bundle.putString("jsonMsg", responseMsg);
        }
        return false;
    }

    /**
     * timestamp is added before the sorted string is built, so the signature covers it. sign is
     * added last, so it is not part of what is hashed. Every other field, such as an encrypted
     * password, must already be in the map.
     */
    public static void addSignature(Map<String, String> params) {
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String paramStr = Util.getSortedParamStr(params);
        String sign = Security.hash(paramStr);
        params.put("sign", sign);
    }

    /**
     * Same order as addSignature, but the sorted string is signed by the current Account's
     * encryptForUser instead of Security.hash.
     */
    public static void addAccountSignature(Map<String, String> params) {
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String paramStr = Util.getSortedParamStr(params);
        String sign = Account.getInstance().encryptForUser(paramStr);
        params.put("sign", sign);
    }

    /**
     * The password is wrapped in JSON and encrypted with a new AES key generated on each call.
     * That key is RSA-encrypted with the embedded public key, and both go into params as data, a
     * JSON object with aesKey and data. Call this before addSignature so the payload is signed. If
     * any step throws, the trace is printed and no data entry is added.
     */
    public static void addEncryptedPassword(Map<String, String> params, String password) {
        try {
            JSONObject inner = new JSONObject();
            inner.put("password", password);
            String data = inner.toString();
            //随机生成aesKey，用于加密data
            String aesKey = AESUtil.generateKey();
            //使用rsa公共key，加密aesKey
            String aesKeyEnc = RSAUtil.encrypt(aesKey,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDK4eB6nUMQKpRJim9NFCTHgkQMDFIkW181RHhsqYq1hf5ZmHkyDdlDKZJJB8rpnAfZZV4VkX+PNli/+F0OZr7H/0bXmqUqchvb0ZyfB1D2YzQ8gReUHyo+s/IWfHA0xcHqN/leLF7zIarBn6guIE+Fspjn7Fgp5fYit0Uvuy/PSQIDAQAB");
            //使用aesKey，加密data
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("aesKey", aesKeyEnc);
            jsonObject.put("data", AESUtil.encrypt(data, aesKey));

            params.put("data", jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing until privacy is confirmed. With no logged-in account it starts registration.
     * With an account that lacks a zyeid it asks ZyeidRequester, which allows at most one request
     * per two minutes.
     */
    public static void refreshAccountState() {
        if (!ActivityChecker.isPrivacyConfirmed()) {
            return;
        }

        if (!Account.getInstance().isLoggedIn()) {
            RegisterManager registerManager = new RegisterManager();
            registerManager.requestRegister();
        } else if (!Account.getInstance().hasZyeid()) {
            new ZyeidRequester().requestZyeid(Account.getInstance().getUserName());
        }
    }

    /**
     * Both values are only read when a reply reaches handleLoginResult, so they must be set before
     * it arrives.
     */
    public void setCheckUser(boolean checkUser) {
        this.checkUser = checkUser;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
