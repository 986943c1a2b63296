/*
 * Handles the response to the splash ad request. Event 0 ends processing at once, and events other
 * than 0 and 5 are ignored. Event 5 parses the data as JSON. Only a code of 0 with a "body"
 * object, arriving before processing ends, posts an ApplyConfigTask through the application; every
 * other outcome, including a parse exception, ends processing.
 */
package app.splash;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

/**
 * desc   : 广告数据处理
 */

class AdRequestCallback implements HttpEventListener {

    final SplashAdManager owner;

    AdRequestCallback(SplashAdManager splashAdManager) {
        owner = splashAdManager;
    }

    public void onHttpEvent(HttpRequest request, int event, Object data) {
        switch (event) {
            case 0:
                // 请求失败，直接结束处理
                owner.finishWith(false);
                break;
            case 5:
                try {
                    SplashAdManager.log("网络请求结果，data=" + data);
                    JSONObject json = new JSONObject((String) data);
                    if (json.optInt("code", -1) == 0) {
                        JSONObject body = json.optJSONObject("body");
                        if (body != null) {
                            // The return below skips the finishWith call after the try, which
                            // handles the failure paths, so a late but valid body is neither
                            // applied nor reported again.
                            if (owner.timedOut) {
                                SplashAdManager.log("网络请求返回，但已超时");
                            } else {
                                IreaderApplication.getInstance().post(new ApplyConfigTask(this, body));
                            }
                            return;
                        }
                    }
                } catch (Exception ignore) {
                }
                owner.finishWith(false);
                break;
            default:
                break;
        }
    }
}
