/*
 * Receives the response to EinkNoteDetailPresenter.toggleLike. Successful data is cast to a
 * JSONObject and passed to onLikeResult, and the presenter is held by a strong reference.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import org.json.JSONObject;

class LikeCallback implements IRequestCallback {
    final EinkNoteDetailPresenter presenter;

    LikeCallback(EinkNoteDetailPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void onSuccess(Object data, boolean isCache) {
        onLikeResult((JSONObject) data, isCache);
    }

    @Override
    public void onFailed(NetException exception) {

    }

    public void onLikeResult(JSONObject json, boolean isCache) {

    }

}
