/*
 * HTTP listener for the redeem request. Event 0 reports failure, and event 5 succeeds only when
 * the body parses as JSON with code 0; its "body" object, which may be null if absent, then goes
 * to handleRedeemInfo. A parse error or any other code counts as failure, so after event 0 or 5
 * the requesting flag is cleared on either path. Other events are ignored.
 */
package com.torbedor.iReader.globalDialog;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

final class RedeemHttpCallback implements HttpEventListener {
    @Override
    public void onHttpEvent(HttpRequest request, int what, Object body) {
        switch (what) {
            case 0:
                RedeemCodeMgr.onRedeemFailed();
                break;
            case 5:
                boolean _ok = false;
                try {
                    JSONObject json = new JSONObject((String) body);
                    if (json.optInt("code", -1) == 0) {
                        RedeemCodeMgr.handleRedeemInfo(json.optJSONObject("body"));
                        _ok = true;
                    }
                } catch (Exception e) {
                }
                if (!_ok) {
                    RedeemCodeMgr.onRedeemFailed();
                }
                break;
        }
    }
}
