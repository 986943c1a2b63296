package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentHostCallback;

/**
 * Pager host callback; onGetHost always returns null.
 */
class MainTabPagerHostCallback extends FragmentHostCallback {

    final MainTabFragment fragment;

    MainTabPagerHostCallback(MainTabFragment mainTabFragment, Context context, Handler handler, int windowAnimations) {
        // The support library needs a handler; the callers pass none, so the main thread's is used.
        super(context, handler != null ? handler : new Handler(Looper.getMainLooper()), windowAnimations);
        fragment = mainTabFragment;
    }

    @Override
    public Object onGetHost() {
        return null;
    }
}
