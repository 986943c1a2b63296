package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentHostCallback;

/**
 * Fragment host callback that stores its pager adapter but returns null as host object.
 */
class PagerHostCallback extends FragmentHostCallback {
    final FragmentPagerAdapter adapter;

    PagerHostCallback(FragmentPagerAdapter adapter, Context context, Handler handler, int windowAnimations) {
        super(context, handler, windowAnimations);
        this.adapter = adapter;
    }

    @Override
    public Object onGetHost() {
        // Code calling onGetHost must handle null here.
        return null;
    }
}
