/*
 * Posts a request for an SMS verification code and keeps the parsed reply in package fields.
 * sendPhoneCode builds the signed parameters and a SendCodeCallback; when the reply comes, that
 * callback calls parseResponse and then reads code, msg, remains and pCode from this object for
 * the listener.
 */
package com.torbedor.iReader.account;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

/**
 * 发送短信校验码
 */
public class SmsCodeSender {
    /**
     * 返回成功
     */
    public static final int CODE_OK = 0;

    /**
     * 返回失败
     */
    public static final int CODE_ERROR = 1;

    /**
     * Static and only ever incremented, so it counts requests across all instances; the first
     * request sends times=1.
     */
    public static int sendCount;

    ExtendedAuthCallback listener;

    int code;
    String msg;
    int interval;
    int remains;
    String pCode;
    private HttpTask httpTask;

    /**
     * 发送短信校验码
     *
     * @param phone    电话
     * @param sendType 发送方式类型
     * @param smsType  短信类型
     */
    public void sendPhoneCode(String phone, int sendType, int smsType) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("device", DeviceInfor.mModelNumber);
        params.put("times", String.valueOf(++sendCount));
        params.put("channelId", Device.channel);
        params.put("versionId", Device.APP_UPDATE_VERSION);
        params.put("imei", DeviceInfor.getIMEI());
        params.put("phone", phone);
        params.put("sendType", String.valueOf(sendType));
        AccountBase.addSignature(params);
        // smsType is put into the map after signing.
        params.put("smsType", String.valueOf(smsType));
        httpTask = new HttpTask(new SendCodeCallback(this,sendType));
        if (listener != null) {
            listener.onStart();
        }
        httpTask.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_PCODE_GET), params);
    }

    public void setListener(ExtendedAuthCallback listener) {
        this.listener = listener;
    }
    /**
     * 解析发送短信的数据
     */
    boolean parseResponse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            code = json.getInt("code");
            msg = json.optString("msg");
            // With no body object, content is null and the next line throws, so the catch returns
            // false after code and msg are already set.
            JSONObject content = json.optJSONObject("body");
            // Both values default to 120 when the reply omits them.
            interval = content.optInt("interval", 120);
            remains = content.optInt("remains", 120);
            pCode = content.optString("pCode");
            return code == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
