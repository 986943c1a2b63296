/*
 * Sends phone registration and phone login requests and turns their replies into account state.
 * Each call stamps the request with beginRequest and builds form parameters: device fields, an
 * encrypted password or verification code, and a signature. It then records the login type, tells
 * the listener onStart and posts through a new SignedRequest. Replies return through the shared
 * AccountRequestCallback, which ignores all but the latest request.
 */
package com.torbedor.iReader.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.EventListener;
import com.torbedor.net.SignedRequest;

import java.util.Map;

/**
 * 账号模块的请求器
 * <p>
 * 注册/登录
 */
public class AccountRequester extends AccountBase {
    private SignedRequest  netRequest;
    private EventListener  responseCallback;
    /**
     * Package-private so AccountRequestCallback can call onResult on it. When null, replies still
     * update the account but are not reported.
     */
    AuthResultCallback listener;

    public AccountRequester() {
        responseCallback = new AccountRequestCallback(this);
    }

    /**
     * Returns before beginRequest when phone or pwd is empty, so an earlier request, if any, stays
     * the latest.
     */
    public void registerByPhone(String phone, String cCode, String pwd) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd)) {
            return;
        }
        beginRequest();

        String url = URL.URL_ACCOUNT_PWD_REGIST;
        url = URL.appendURLParamNoSign(url);
        Map<String, String> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("channelId", Device.channel);
        params.put("versionId", Device.APP_UPDATE_VERSION);
        params.put("imei", DeviceInfor.getIMEI());
        params.put("device", DeviceInfor.mModelNumber);
        params.put("pCode", cCode);
        params.put("userName", Account.getInstance()
                .getUserName());
        // Password encryption must come before addSignature so that the data entry is included in
        // the signed string.
        addEncryptedPassword(params, pwd);
        addSignature(params);
        setLoginType(AccountBase.LOGIN_TYPE_PASSWORD);
        // A new SignedRequest is made on each call and a previous one is not cancelled; its reply
        // is discarded by the isLatestRequest check.
        netRequest = new SignedRequest(responseCallback);
        if (listener != null) {
            listener.onStart();
        }
        netRequest.postForm(url, params);
    }

    /**
     * 密码登录或验证码登录
     */
    public void login(boolean isByPwd, String phone, String passwordOrPcode) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(passwordOrPcode)) {
            return;
        }

        beginRequest();

        // isByPwd picks both the URL and, in buildLoginParams, whether the second argument is
        // encrypted as a password or sent as pCode.
        String url = isByPwd ? URL.URL_ACCOUNT_PWD_LOGIN : URL.URL_ACCOUNT_PHONENUM_LOGIN;
        //公用参数
        url = URL.appendURLParamNoSign(url);

        Map<String, String> params = buildLoginParams(isByPwd, phone, passwordOrPcode);
        setLoginType(isByPwd ? AccountBase.LOGIN_TYPE_PASSWORD :
                AccountBase.LOGIN_TYPE_PHONE_CODE);
        netRequest = new SignedRequest(responseCallback);
        if (listener != null) {
            listener.onStart();
        }
        netRequest.postForm(url, params);

    }

    public void setListener(AuthResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Password login sends only the encrypted data entry; code login sends pCode plus the current
     * user name. Both end with addSignature, so the signature covers every entry above it.
     */
    private Map<String, String> buildLoginParams(boolean isByPwd, String phone,
                                                 String passwordOrPcode) {
        Map<String, String> params = new ArrayMap<>();
        //公用参数
        params.put("phone", phone);
        params.put("channelId", Device.channel);
        params.put("versionId", Device.APP_UPDATE_VERSION);
        params.put("imei", DeviceInfor.getIMEI());
        params.put("device", DeviceInfor.mModelNumber);
        if (isByPwd) {
            AccountBase.addEncryptedPassword(params, passwordOrPcode);
        } else {
            params.put("pCode", passwordOrPcode);
            params.put("userName", Account.getInstance()
                    .getUserName());
        }
        AccountBase.addSignature(params);
        return params;
    }


}
