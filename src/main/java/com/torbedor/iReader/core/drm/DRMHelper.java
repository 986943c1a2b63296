package com.torbedor.iReader.core.drm;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

/**
 * Asks the DRM server for its time (URL.URL_DRM_TIMESTAMP); opening protected books checks the
 * token against it.
 */
public class DRMHelper {
    private DRMResultListener callback;

    public void setCallback(DRMResultListener callback) {
        this.callback = callback;
    }

    public void fetchTimeStamp() {
        HttpChannel request = new HttpChannel();
        request.setListener(new TimeStampListener());
        request.getUrlString(URL.appendURLParam(URL.URL_DRM_TIMESTAMP));
    }

    /**
     * The answer is {"code":0,"body":...} with the time in seconds as the body or as its
     * "timestamp" member; a plain number is taken as it is.
     */
    static String parseTimeStamp(String response) throws Exception {
        String text = response == null ? "" : response.trim();
        if (text.matches("\\d+")) {
            return text;
        }
        JSONObject json = new JSONObject(text);
        if (json.optInt("code", -1) != 0) {
            throw new Exception("code=" + json.optInt("code", -1) + " msg=" + json.optString("msg"));
        }
        JSONObject body = json.optJSONObject("body");
        String time = body != null ? body.optString("timestamp") : json.optString("body");
        if (!time.matches("\\d+")) {
            throw new Exception("no timestamp in " + text);
        }
        return time;
    }

    final class TimeStampListener implements HttpEventListener {
        @Override
        public void onHttpEvent(HttpRequest request, int event, Object data) {
            DRMResultListener listener = callback;
            if (listener == null) {
                return;
            }
            if (event == 0) {
                listener.onFailure(String.valueOf(data));
            } else if (event == 5) {
                try {
                    listener.onSuccess(parseTimeStamp((String) data));
                } catch (Exception e) {
                    listener.onFailure(e.getMessage());
                }
            }
        }
    }
}
