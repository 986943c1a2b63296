/*
 * Turns the plugin HTTP reply for a company list into a call on
 * UserInfoManager.CompanyListCallback. UserInfoManager.loadCompanyList builds one listener per
 * request, fixing the callback and the fromCache flag. Every failure path goes back through
 * owner.notifyCallback, so the callback gets the same flag on success or failure.
 */
package com.torbedor.iReader.account;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.account.ui.model.CompanyList;
import com.torbedor.iReader.plugin.PluginRely;

import lannoria.ApiResponse;

class CompanyListResponseListener implements PluginRely.IPluginHttpListener {

    final UserInfoManager owner;
    final UserInfoManager.CompanyListCallback callback;
    final boolean fromCache;

    CompanyListResponseListener(UserInfoManager owner, UserInfoManager.CompanyListCallback callback, boolean fromCache) {
        this.fromCache = fromCache;
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public <T> void onHttpEvent(int event, Object obj, Object... params) {
        // Event codes other than 0 and 5 are ignored, so neither callback method runs for them.
        switch (event) {
            // 请求出错
            case 0:
                owner.notifyCallback(callback, fromCache);
                break;
            // 请求完成
            case 5:
                try {
                    // obj is turned into a string first; any parse or mapping exception below
                    // lands in the catch and is reported as a failure instead of leaving the
                    // listener.
                    ApiResponse ret = ApiResponse.parseObjectBody(String.valueOf(obj));
                    if (ret.isSuccess() && ret.objectBody != null) {
                        CompanyList companyList = JSON.parseObject(ret.objectBody.toString(), CompanyList.class);
                        if (callback != null) {
                            callback.onCompanyList(companyList, fromCache);
                        }
                    } else {
                        owner.notifyCallback(callback, fromCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    owner.notifyCallback(callback, fromCache);
                }
                break;
        }
    }
}
