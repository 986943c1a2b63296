package com.torbedor.iReader.read.ui;

import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import org.json.JSONObject;

/**
 * Request callback whose results and failures are both discarded.
 */
class EmptyJsonCallback implements IRequestCallback {
    final BookBrowserFragment fragment;

    EmptyJsonCallback(BookBrowserFragment f) {
        this.fragment = f;
    }

    @Override
    public void onSuccess(Object data, boolean arg1) {
        onJsonLoaded((JSONObject) data, arg1);
    }

    public void onJsonLoaded(JSONObject obj, boolean flag) {
        // ignore
    }

    @Override
    public void onFailed(NetException e) {
        // ignore
    }
};
