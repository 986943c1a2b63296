package com.torbedor.iReader.online;

import com.torbedor.iReader.Platform.Share.IShareListener;

/**
 * Share listener of a web page: a successful share runs the page's callback script; a failed
 * one does nothing.
 */
public abstract class IShareMiniCallback implements IShareListener {

    public abstract void execJs();

    @Override
    public void onSuccess() {
        execJs();
    }

    @Override
    public void onFail(String e) {
    }
}
