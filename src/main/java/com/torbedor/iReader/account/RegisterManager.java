/*
 * Registers an anonymous local account by posting device and channel fields and, on a good reply,
 * storing the returned credentials on Account. requestRegister throttles calls and sends the
 * request with an AccountNetEventHandler. parseRegisterResponse parses the reply, writes
 * errorCode, and returns true only when the new credentials were stored.
 */
package com.torbedor.iReader.account;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpTask;

import java.util.Map;

import org.json.JSONObject;

/**
 * 本地账号注册管理器
 */
public class RegisterManager extends AccountBase {
    /**
     * 两次发起未登陆的注册请求的最小间隔时间
     */
    private static final int MIN_INTERVAL_MS = 120 * 1000;
    /**
     * Static, so one throttle is shared by every RegisterManager instance.
     */
    private static long lastRequestTime;

    private HttpTask httpTask;

    /**
     * 发起本地游客注册
     */
    public void requestRegister() {
        long now = System.currentTimeMillis();
        //距离上次请求未经历两分钟时，不进行请求注册
        if (Math.abs(now - lastRequestTime) < MIN_INTERVAL_MS) {
            return;
        }
        // The time is recorded before the request goes out, so even a failed request blocks
        // another one for two minutes.
        lastRequestTime = now;
        beginRequest();

        httpTask = new HttpTask(new AccountNetEventHandler(this));

        Map<String, String> params = buildRegisterParams();
        httpTask.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_REGIST), params);
    }

    private Map<String, String> buildRegisterParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("channelId", Device.channel);
        params.put("versionId", Device.APP_UPDATE_VERSION);
        params.put("device", DeviceInfor.mModelNumber);
        addSignature(params);
        return params;
    }

    boolean parseRegisterResponse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            errorCode = json.getInt("code");

            if (errorCode != 0) {
                return false;
            }
            JSONObject body = json.getJSONObject("body");
            String userName = body.optString("userName", "");
            String zyeid = body.optString("zyeid", "");
            String flowerName = body.optString("flowerName", "");
            // Both the user name and zyeid must be non-empty for the account to be replaced.
            if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(zyeid)) {
                return false;
            }
            // Saved before the change check, so the flower name is kept even if the change is
            // vetoed below.
            SPHelper.getInstance().setString("unloginFlowerName", flowerName);
            // changeCallback may refuse the switch from the current user to the new one; then the
            // credentials are left as they were.
            if (changeCallback != null &&
                    !changeCallback.onBeforeAccountChange(Account.getInstance().getUserName(), userName)) {
                return false;
            }
            Account.getInstance().setUserCredentials(userName, zyeid);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
