package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentHostCallback;

/**
 * Host callback for tab sub-fragments; onGetHost always returns null.
 */
class TabFragmentHostCallback extends FragmentHostCallback {

    final TabFragmentsInitTask initTask;

    TabFragmentHostCallback(TabFragmentsInitTask tabFragmentsInitTask, Context context, Handler handler, int animations) {
        // The support library needs a handler; the callers pass none, so the main thread's is used.
        super(context, handler != null ? handler : new Handler(Looper.getMainLooper()), animations);
        initTask = tabFragmentsInitTask;
    }

    @Override
    public Object onGetHost() {
        return null;
    }
}
