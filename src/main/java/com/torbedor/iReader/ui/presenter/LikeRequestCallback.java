/*
 * Receives the reply to the like toggle sent by NoteDetailPresenter.loadLikeStatus; success casts
 * the data to JSONObject for handleLikeStatus, whose body takes no action, and failures are
 * ignored.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import org.json.JSONObject;

class LikeRequestCallback implements IRequestCallback {
    final NoteDetailPresenter presenter;

    LikeRequestCallback(NoteDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object data, boolean isUpdate) {
        handleLikeStatus((JSONObject) data, isUpdate);
    }

    @Override
    public void onFailed(NetException exception) {
    }

    public void handleLikeStatus(JSONObject result, boolean isUpdate) {
    }
}
