/*
 * Runs HTTP requests on the Looper it was built with. Each message's data bundle supplies the url
 * to fetch and an isEnd string, which goes to a WeakHttpListener tied to the web fragment.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.net.HttpChannel;

class WebMessageHandler extends Handler {

    final WebFragment fragment;

    WebMessageHandler(WebFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle b = msg.getData();
        // A new HttpChannel is created for every message, so no two messages share request state
        // here.
        HttpChannel req = new HttpChannel();
        String isEnd = b.getString("isEnd");
        String url = b.getString("url");
        req.setListener(new WebFragment.WeakHttpListener(fragment, isEnd));
        req.request(url);
    }
}
