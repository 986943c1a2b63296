/*
 * Handles the HTTP result of a PwdResetManager password request and reports it through the
 * manager's SimpleAuthCallback. It reads forgetPwd to choose how to judge the reply and writes
 * errorCode and errorMsg back onto the manager, so the values given to onResult come from that
 * shared manager state.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

class PwdResetCallback implements EventListener {

    final PwdResetManager owner;

    PwdResetCallback(PwdResetManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int what, Object obj) {
        switch (what) {
            // 请求出错
            case 0:
                if (owner.listener != null) {
                    // A failed request reports code -1 with whatever message the manager last
                    // stored.
                    owner.listener.onResult(false,
                            -1,
                            owner.errorMsg);
                }
                break;
            // 请求完成
            case 5:
                boolean success = false;
                if (owner.forgetPwd) {
                    owner.setLoginType(2);
                    success = owner.handleLoginResult((String) obj);
                } else {
                    // For a reset, success means the reply's code is 0; on a JSON error success
                    // stays false and the earlier code and message are reported.
                    try {
                        JSONObject json = new JSONObject((String) obj);
                        owner.errorCode = json.optInt("code");
                        owner.errorMsg = json.optString("msg");
                        success = (owner.errorCode == 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (owner.listener != null) {
                    owner.listener.onResult(success, owner.errorCode, owner.errorMsg);
                }
                break;
            default:
                break;
        }

    }

}
