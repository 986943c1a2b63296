/*
 * Forwards ad requests to the ad binder in mBinder and falls back when it is absent: no splash
 * view is returned, and strategy loads and events are dropped.
 */
package com.torbedor.iReader.module.proxy;

import android.content.Context;
import android.os.Handler;

import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.ISplashView;

public class AdProxy extends Proxy<IAdBinder> implements IAdBinder {
    @Override
    public String getModuleId() {
        // Returns null as the module id, unlike the account, main and net proxies.
        return null;
    }

    @Override
    public ISplashView getSplashView(Context context, Handler handler) {
        if (mBinder != null) return mBinder.getSplashView(context, handler);
        return null;
    }

    @Override
    public void loadAdStrategy(String cusScene) {
        if (mBinder != null) mBinder.loadAdStrategy(cusScene);
    }


    @Override
    public boolean showAd(String startPage) {
        // Unlike the other checks, a missing binder gives true here and in isSwitchOn.
        return mBinder != null ? mBinder.showAd(startPage) : true;
    }

    @Override
    public boolean isSwitchOn() {
        return mBinder != null ? mBinder.isSwitchOn() : true;
    }

    @Override
    public void onEventMsg(int what, String params) {
        if (mBinder != null) mBinder.onEventMsg(what, params);
    }

}
