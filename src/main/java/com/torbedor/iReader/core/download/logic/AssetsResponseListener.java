package com.torbedor.iReader.core.download.logic;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.club.callback.ActionCallback;

/**
 * Answer of the owned-chapters query: the body is the array of chapter ids the user owns; the
 * callback gets them on the main thread, or a failure with a null argument.
 */
class AssetsResponseListener implements HttpEventListener {
    final VoiceAssetDownloader downloader;
    final ActionCallback<List<Integer>> callback;

    AssetsResponseListener(VoiceAssetDownloader downloader, ActionCallback<List<Integer>> callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int event, Object data) {
        if (callback == null || (event != 0 && event != 5)) {
            return;
        }
        try {
            if (event == 0) {
                throw new Exception(String.valueOf(data));
            }
            JSONObject json = new JSONObject((String) data);
            if (json.optInt("code", -1) != 0) {
                throw new Exception(json.optString("msg"));
            }
            JSONArray body = json.optJSONArray("body");
            final List<Integer> ids = new ArrayList<Integer>();
            for (int i = 0; body != null && i < body.length(); i++) {
                ids.add(body.optInt(i));
            }
            downloader.handler.post(new SuccessRunnable(callback, ids));
        } catch (Exception e) {
            downloader.handler.post(new FailRunnable(this));
        }
    }

    static final class SuccessRunnable implements Runnable {
        private final ActionCallback<List<Integer>> callback;
        private final List<Integer> ids;

        SuccessRunnable(ActionCallback<List<Integer>> callback, List<Integer> ids) {
            this.callback = callback;
            this.ids = ids;
        }

        @Override
        public void run() {
            callback.onActionSuccess(ids);
        }
    }
}
