/*
 * Network callback whose success and failure paths both do nothing. It fits where a request needs
 * a callback but its JSON result is not used.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import org.json.JSONObject;

class EmptyJsonCallback implements IRequestCallback {
    final BookBrowserFragment fragment;

    EmptyJsonCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object data, boolean isCache) {
        // The cast still runs, so a payload that is not a JSONObject throws before the empty
        // handler is reached.
        onJsonLoaded((JSONObject) data, isCache);
    }

    public void onJsonLoaded(JSONObject json, boolean isCache) {
        // ignore
    }

    @Override
    public void onFailed(NetException e) {
        // ignore
    }
};
