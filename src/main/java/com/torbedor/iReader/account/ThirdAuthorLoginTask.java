/*
 * Sends a third-party login or bind request. loginWithDetails rejects an empty author type, uid or
 * token with onError. Otherwise it calls beginRequest, builds the parameters, reports onStart and
 * sends a SignedRequest to the bind or login URL that bindMode selects. AuthRequestHandler
 * receives the reply and reads this task's listener, bindMode, errorCode and errorMsg. Call
 * setBindMode and setListener before login, or they will not apply to that request.
 */
package com.torbedor.iReader.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.AesUtil;
import com.torbedor.iReader.tools.RsaUtil;
import com.torbedor.net.EventListener;
import com.torbedor.net.SignedRequest;

import java.util.Map;

import org.json.JSONObject;

public class ThirdAuthorLoginTask extends AccountBase {
    private SignedRequest request;

    AuthRequestListener listener;

    boolean bindMode = false;

    private EventListener eventListener = new AuthRequestHandler(this);

    public void setBindMode(boolean value) {
        bindMode = value;
    }

    public void login(String authorType, int authMode, String uid, String accessToken,
                      String expire) {
        loginWithDetails(authorType, authMode, uid, accessToken, expire, null, null);
    }

    public void loginWithDetails(String authorType, int authMode, String uid, String accessToken,
                                 String expire, String nick, String img) {
        if (TextUtils.isEmpty(authorType) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessToken)) {
            if (listener != null) {
                listener.onError();
            }

            return;
        }

        // beginRequest runs before the send, so a reply to any earlier request from this task
        // fails isLatestRequest in AuthRequestHandler.
        beginRequest();

        Map<String, String> tParams = buildParams(authorType, authMode, uid, accessToken, expire, nick, img);
        request = new SignedRequest(eventListener);

        if (listener != null) {
            listener.onStart();
        }

        String opUrl;
        if (bindMode) {
            opUrl = URL.URL_ACCOUNT_PLATFORM_BIND;
        } else {
            opUrl = URL.URL_ACCOUNT_PLATFORM_LOGIN;
        }

        opUrl = URL.appendURLParamNoSign(opUrl);
        request.send(opUrl, tParams);
    }

    public void setListener(AuthRequestListener l) {
        listener = l;
    }

    private Map<String, String> buildParams(String authorType, int authMode, String uid,
                                            String accessToken, String expire, String nick, String img) {

        Map<String, String> params = new ArrayMap<String, String>();

        try {
            JSONObject head = new JSONObject();

            head.put(AccountKeys.PKG_NAME, DeviceInfor.getApkPackageName());
            head.put(AccountKeys.PLATFORM, authorType);
            head.put(AccountKeys.AUTH_MODE, authMode);
            head.put(AccountKeys.UID, uid);
            head.put(AccountKeys.AUTH_TOKEN, accessToken);
            String head_temp = head.toString();

            // A fresh key from AesUtil.generateKey encrypts the JSON head into data. The same key,
            // run through RsaUtil.encrypt with the embedded key string, is stored as aesKey, and
            // both go into one JSON object sent as the data field.
            String rnd = AesUtil.generateKey();

            String key = RsaUtil.encrypt(rnd,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDK4eB6nUMQKpRJim9NFCTHgkQMDFIkW181RHhsqYq1hf5ZmHkyDdlDKZJJB8rpnAfZZV4VkX+PNli/+F0OZr7H/0bXmqUqchvb0ZyfB1D2YzQ8gReUHyo+s/IWfHA0xcHqN/leLF7zIarBn6guIE+Fspjn7Fgp5fYit0Uvuy/PSQIDAQAB");
            JSONObject reqEntity = new JSONObject();
            reqEntity.put("aesKey", key);
            String data = AesUtil.encrypt(head_temp, rnd);

            reqEntity.put(AccountKeys.DATA, data);
            params.put(AccountKeys.DATA, reqEntity.toString());

            params.put(AccountKeys.IMEI, DeviceInfor.getIMEI());

            params.put(AccountKeys.CHANNEL_ID, Device.channel);

            params.put(AccountKeys.VERSION_ID, Device.APP_UPDATE_VERSION);

            params.put(AccountKeys.DEVICE, DeviceInfor.mModelNumber);

            // userName is the current account's name in both modes. Bind mode also puts the
            // getZysid value under token and signs with addAccountSignature instead of
            // addSignature.
            params.put(AccountKeys.USER_NAME, Account.getInstance().getUserName());

            if (bindMode) {
                params.put(AccountKeys.TOKEN, Account.getInstance().getZysid());
                addAccountSignature(params);
            } else {
                addSignature(params);
            }

            return params;

        } catch (Exception e) {
            return null;
        }
    }
}
