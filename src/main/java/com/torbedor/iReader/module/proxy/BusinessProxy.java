/*
 * Forwards reading-widget creation and URL handling to the business binder in mBinder. With no
 * binder, getReadWidget returns null, processUrl returns false, and getModuleId returns null in
 * every case.
 */
package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.view.ViewGroup;

import com.torbedor.iReader.module.idriver.business.IBusinessBinder;
import com.torbedor.iReader.module.idriver.business.IReadWidget;

public class BusinessProxy extends Proxy<IBusinessBinder> implements IBusinessBinder {
    @Override
    public String getModuleId() {
        return null;
    }

    @Override
    public IReadWidget getReadWidget(Activity activity, ViewGroup view) {
        if (mBinder != null) return mBinder.getReadWidget(activity, view);
        return null;
    }

    @Override
    public boolean processUrl(String url) {
        return mBinder != null ? mBinder.processUrl(url) : false;
    }
}
