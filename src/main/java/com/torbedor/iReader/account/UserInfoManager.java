/*
 * Fetches the signed-in user's profile and a paged company list. loadUserInfo posts signed
 * parameters through HttpTask with UserInfoCallback, which passes the reply to
 * handleUserInfoResponse and on to the static parseUserInfo that writes the profile into Account.
 * loadCompanyList goes through PluginRely with a CompanyListResponseListener, which routes
 * failures back through notifyCallback. page and channel are shared state: loadCompanyList sets
 * page before buildCompanyListUrl reads it, and cancelCompanyList acts only on the latest channel.
 */
package com.torbedor.iReader.account;

import android.os.Bundle;

import com.torbedor.iReader.account.ui.model.CompanyList;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.globalDialog.NoopDialogHelper;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpTask;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class UserInfoManager {

    private PluginRely.HttpChannelContainer channel;
    /**
     * Set by loadCompanyList and read by buildCompanyListUrl.
     */
    private int page = 0;

    /**
     * 刷新用户资料
     */
    public void loadUserInfo() {
        Map<String, String> params = buildUserInfoParams();
        httpTask = new HttpTask(new UserInfoCallback(this));
        if (listener != null) {
            listener.onFinish();
        }
        httpTask.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_USER_INFO), params);
    }

    /**
     * 取消刷新用户资料
     */
    public void cancelUserInfo() {
        // Only the latest request can be cancelled, since httpTask holds just the last one.
        if (httpTask != null) {
            httpTask.cancel();
        }
    }

    /**
     * @param listener 账号结果监听
     */
    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }

    protected Map<String, String> buildUserInfoParams() {
        // TreeMap keeps the keys sorted, so the string handed to the signer has a fixed field
        // order.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("userName", Account.getInstance().getUserName());
        params.put("token", Account.getInstance().getZysid());
        params.put("imei", DeviceInfor.getIMEI());
        params.put("device", DeviceInfor.mModelNumber);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String sortParams = Util.getSortedParamStr(params);
        // sign is added after the sorted string is built, so it is not part of its own input.
        params.put("sign", Account.getInstance().encryptForUser(sortParams));
        return params;
    }

    protected boolean handleUserInfoResponse(String data) {
        Bundle response = new Bundle();
        // The same Bundle gets jsonCode and jsonMsg on failure and is passed to the listener
        // either way; on success it stays empty.
        boolean success = parseUserInfo(data, response);

        if (listener != null) {
            listener.onLoginResult(success, response);
        }

        return success;

    }

    /**
     * Parses a user info reply; on code 0 with a body and usrMsg it stores the profile on Account
     * and returns true without writing into response.
     */
    public static boolean parseUserInfo(String data, Bundle response) {
        String jsonMsg = "";
        int jsonCode = 0;
        // jsonCode stays 0 and jsonMsg empty when the text is not JSON or a needed object is
        // missing, so such a failure reports code 0.
        try {
            JSONObject json = new JSONObject(data);
            jsonCode = json.getInt("code");

            if (jsonCode == 0) {
                // 成功返回信息
                JSONObject body = json.getJSONObject("body");
                if (body != null) {
                    // 处理其他 ： 礼券
                    JSONObject noop = body.optJSONObject("welfare");
                    if (noop != null) {
                        NoopDialogHelper.handleNoop(noop.toString());
                    }
                    // getJSONObject throws when usrMsg is missing, which lands in the catch below.
                    JSONObject user = body.getJSONObject("usrMsg");
                    if (user != null) {
                        String nickName = user.optString("nick");
                        String imgUrl = user.optString("avatar");
                        String phoneNum = user.optString("bindPhone");
                        String wxNickName = user.optString("bindWechat");
                        boolean havePwd = user.optBoolean("havePwd");
                        String companyName = "";
                        String webName = "";
                        String recomName = "";
                        String shortName = "";
                        boolean offSwitch = false;
                        String compId = "";
                        // Defaults used when companyInfo is absent: recommendSource 1, counts and
                        // switches 0 or false, strings empty.
                        int recommendSource = 1;
                        int privilegeCount = 0;
                        int communitySwitch = 0;
                        String deviceId = user.optString("zyeid");

                        JSONObject companyInfo = user.optJSONObject("companyInfo");
                        if (companyInfo != null) {
                            compId = companyInfo.optString("companyId", "");
                            companyName = companyInfo.optString("displayName", "");
                            webName = companyInfo.optString("displayZyName", "");
                            recomName = companyInfo.optString("companyUser", "");
                            offSwitch = companyInfo.optBoolean("offSwitches", false);
                            shortName = companyInfo.optString("shortName", "");
                            privilegeCount = companyInfo.optInt("privilegeCount", 0);
                            recommendSource = companyInfo.optInt("recommendSource", 1);
                            communitySwitch = companyInfo.optInt("communitySwitch", 0);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("displayName", companyName);
                        bundle.putString("displayZyName", webName);
                        bundle.putString("companyUser", recomName);
                        bundle.putBoolean("offSwitches", offSwitch);
                        bundle.putString("companyId", compId);
                        bundle.putString("shortName", shortName);

                        bundle.putInt("privilegeCount", privilegeCount);
                        bundle.putInt("recommendSource", recommendSource);
                        bundle.putInt("communitySwitch", communitySwitch);

                        // The current user name is kept; the profile fields are updated, then the
                        // credentials with that name and the reply's zyeid.
                        Account.getInstance().updateLoginInfoWithBundle(Account.getInstance().getUserName(), imgUrl, nickName, phoneNum, havePwd, wxNickName, null, bundle);
                        Account.getInstance().setUserCredentials(Account.getInstance().getUserName(), deviceId);
                        return true;
                    }
                }
            } else {
                jsonMsg = json.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {
            response.putInt("jsonCode", jsonCode);
            response.putString("jsonMsg", jsonMsg);
        }
        return false;
    }

    private HttpTask httpTask;

    public void cancelCompanyList() {
        if (channel != null) {
            channel.cancel();
        }
    }

    /**
     * isPadding is passed on as the listener's fromCache flag and comes back unchanged to the
     * callback on success or failure.
     */
    public void loadCompanyList(NetProxy.CacheMode mode, int page, boolean isPadding, CompanyListCallback callback) {
        // page must be stored before buildCompanyListUrl runs, as it reads this field.
        this.page = page;
        CompanyListResponseListener listener = new CompanyListResponseListener(this, callback, isPadding);
        // The returned channel replaces the previous one, so cancelCompanyList stops only this
        // request.
        channel = PluginRely.getUrlString(mode.getRequstType(), buildCompanyListUrl(), listener, null);
    }

    LoginCallback listener;

    /**
     * Package access lets CompanyListResponseListener route every failure here; a null callback is
     * ignored.
     */
    void notifyCallback(CompanyListCallback callback, boolean isPadding) {
        if (callback != null) {
            callback.onFailure(isPadding);
        }
    }

    private String buildCompanyListUrl() {
        // Example: page 3 gives URL_COMPANY_LIST followed by page=3, which PluginRely then signs
        // using the page and usr keys.
        String params = "page=" + page;
        String url = URL.URL_COMPANY_LIST + params;
        url = PluginRely.appendURLParamWithSign(url, "page", "usr");
        return url;
    }

    /**
     * Implemented by callers of loadCompanyList; one of the two methods runs when the request ends
     * with event 0 or 5.
     */
    public interface CompanyListCallback {
        void onCompanyList(CompanyList list, boolean isPadding);

        void onFailure(boolean isPadding);
    }
}
