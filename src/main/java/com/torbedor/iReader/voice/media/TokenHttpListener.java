/*
 * Handles the HTTP reply to a play-token request for one play key and quality. Event 0 only shows
 * a failure toast. Event 5 parses the JSON reply: code 0 with a non-empty token posts an
 * AlbumPlayRunnable to apply the token. Any other outcome sends message 412 to the manager's
 * handler when ClubFeeHelper reports the book as resumable, or otherwise posts a ReloadRunnable
 * that stops playback.
 */
package com.torbedor.iReader.voice.media;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.club.fee.ClubFeeHelper;

class TokenHttpListener implements HttpEventListener {
    final VoicePlayerManager owner;
    final String playKey;
    final int quality;

    TokenHttpListener(VoicePlayerManager player, String key, int quality) {
        this.owner = player;
        this.playKey = key;
        this.quality = quality;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int type, Object obj) {
        switch (type) {
            case 0:
                APP.showToast(R.string.drm_alubum_requst_token_fail);
                break;
            case 5:
                // The session key is recorded for every event-5 reply, before it is known whether
                // the token is usable.
                owner.playSessionKey = playKey;
                String data = (String) obj;
                // These defaults remain if parsing fails, so a malformed reply reaches the failure
                // branch with code 0 and an empty token.
                String token = "";
                String type_ = "";
                String msg_ = "";
                int vip_status = 0;
                int code = 0;
                try {
                    JSONObject json = new JSONObject(data);
                    code = json.optInt("code");
                    msg_ = json.optString("msg");
                    // If "body" is missing, optJSONObject returns null and the body fields keep
                    // their defaults. JSONException is the only exception caught here.
                    JSONObject body = json.optJSONObject("body");
                    if (body != null) {
                        vip_status = body.optInt("vipStatus");
                        // vipCode is written to the manager directly, even when no usable token
                        // follows.
                        owner.vipCode = body.optString("vipCode");
                        token = body.optString("token");
                        type_ = body.optString("type");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (code == 0 && !TextUtils.isEmpty(token)) {
                    owner.handler.post(new AlbumPlayRunnable(this, token, type_));
                } else {
                    DrmResultInfo info = new DrmResultInfo(code, msg_, owner.currentBookId,
                            owner.currentChapterId, vip_status);
                    Message msg = Message.obtain();
                    msg.what = 412;
                    // The failing book and chapter ids travel in arg1 and arg2.
                    msg.arg1 = info.bookId;
                    msg.arg2 = info.chapterId;
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_TOKEN_INVALID_MSG", info.msg);
                    // KEY_TOKEN_UN_LOGIN is true only for code 50000.
                    bundle.putBoolean("KEY_TOKEN_UN_LOGIN", code == 50000 ? true : false);
                    bundle.putInt("KEY_DRM_STATUS", info.mStatus);
                    msg.setData(bundle);
                    if (ClubFeeHelper.getInstance().isResumable(owner.currentBookId)) {
                        owner.handler.sendMessage(msg);
                    } else {
                        owner.handler.post(new ReloadRunnable(this));
                    }
                }

                break;
        }
    }
}
