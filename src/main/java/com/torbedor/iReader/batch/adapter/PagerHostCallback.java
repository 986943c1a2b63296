package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentHostCallback;

/**
 * Fragment host callback that stores its pager adapter but returns null as host object.
 */
class PagerHostCallback extends FragmentHostCallback {
    final FragmentPagerAdapter adapter;

    PagerHostCallback(FragmentPagerAdapter adapter, Context context, Handler handler, int windowAnimations) {
        // The support library needs a handler; the callers pass none, so the main thread's is used.
        super(context, handler != null ? handler : new Handler(Looper.getMainLooper()), windowAnimations);
        this.adapter = adapter;
    }

    @Override
    public Object onGetHost() {
        // Code calling onGetHost must handle null here.
        return null;
    }
}
