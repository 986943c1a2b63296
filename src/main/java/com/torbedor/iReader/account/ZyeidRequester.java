/*
 * Fetches the account's zyeid from the server and stores it with the user name in Account.
 * requestZyeid throttles calls with a timestamp shared by all instances and posts a signed form
 * with the user name. ZyeidCallback then hands the reply to handleResponse.
 */
package com.torbedor.iReader.account;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.SignedRequest;

import java.util.Map;

import org.json.JSONObject;

public class ZyeidRequester {

    private SignedRequest                       netRequest;
    /**
     * Static, so the throttle holds across all ZyeidRequester instances; it starts at 0, so the
     * first call proceeds.
     */
    private static long                         lastRequestTime;
    private static final int                    REQUEST_INTERVAL = 2 * 60 * 1000;
    private int                          resultCode;

    public void requestZyeid(String userName) {
        //120s请求一次
        long now = System.currentTimeMillis();
        // Math.abs also lets a request through if the clock moved back by more than two minutes.
        // Example: last request at 100000; a call at 160000 (60000 apart) is skipped, and one at
        // 230000 goes ahead. The time is stored before posting, so a failed request still blocks
        // the next two minutes.
        if (Math.abs(now - lastRequestTime) < REQUEST_INTERVAL) {
            return;
        }
        lastRequestTime = now;
        netRequest = new SignedRequest(new ZyeidCallback(this));
        Map<String, String> params = buildParams(userName);
        String url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_ZYEID);
        netRequest.postForm(url, params);
    }

    private Map<String, String> buildParams(String userName) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("userName", userName);
        AccountBase.addSignature(params);
        return params;
    }


    /**
     * Returns true only when code is 0 and the body has a non-empty userName and zyeid. A missing
     * code or body throws into the catch and returns false. resultCode keeps the last code read.
     */
    final boolean handleResponse(String resp) {
        try {
            JSONObject jsonObject = new JSONObject(resp);

            resultCode = jsonObject.getInt("code");
            if (resultCode != 0) {
                return false;
            }
            JSONObject jsonBody = jsonObject.getJSONObject("body");
            String userName = jsonBody.optString("userName", "");
            String zyeid = jsonBody.optString("zyeid", "");
            if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(zyeid)) {
                return false;
            }
            //刷新zyeid
            Account.getInstance().setUserCredentials(userName, zyeid);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
