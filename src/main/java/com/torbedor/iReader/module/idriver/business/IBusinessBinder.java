package com.torbedor.iReader.module.idriver.business;

import android.app.Activity;
import android.view.ViewGroup;

import com.torbedor.iReader.module.idriver.IBinder;

public interface IBusinessBinder extends IBinder {
    IReadWidget getReadWidget(Activity activity, ViewGroup view);

    boolean processUrl(String url);
}
