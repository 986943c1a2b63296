/*
 * Handles the reply to a recommend request. A failed event shows a network toast. A code 0 reply
 * hands its body's JSON text to PluginRely.invokeJavascriptActionDoCommend, and any other code
 * shows the server's msg as a toast.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

final class RecommendHttpListener implements IPluginHttpListener {
    RecommendHttpListener() {
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener
    public <T> void onHttpEvent(int event, Object msgType, Object... objs) {
        switch (event) {
            case 0:
                PluginRely.showToast("网络不佳，请稍后再试");
                return;
            case 5:
                try {
                    // A null msgType becomes the text "null", which fails to parse; that and a
                    // missing code both throw JSONException, which is only logged.
                    JSONObject object = new JSONObject(String.valueOf(msgType));
                    int code = object.getInt("code");
                    String msg = object.optString("msg");
                    if (code == 0) {
                        JSONObject body = object.optJSONObject("body");
                        // A code 0 reply without a body ends silently.
                        if (body != null) {
                            PluginRely.invokeJavascriptActionDoCommend(body.toString());
                            return;
                        } else {
                            return;
                        }
                    }
                    PluginRely.showToast(msg);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
