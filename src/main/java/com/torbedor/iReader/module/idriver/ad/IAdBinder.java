package com.torbedor.iReader.module.idriver.ad;

import android.content.Context;
import android.os.Handler;

import com.torbedor.iReader.module.idriver.IBinder;

public interface IAdBinder extends IBinder {
    ISplashView getSplashView(Context context, Handler handler);

    void loadAdStrategy(String cusScene);

    boolean showAd(String startPage);

    boolean isSwitchOn();

    void onEventMsg(int what, String params);
}
