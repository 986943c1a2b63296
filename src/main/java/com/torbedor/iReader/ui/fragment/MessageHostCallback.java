package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentHostCallback;

/**
 * Host callback for MessageFragment; onGetHost always returns null.
 */
class MessageHostCallback extends FragmentHostCallback {

    final MessageFragment fragment;

    MessageHostCallback(MessageFragment messageFragment, Context context, Handler handler, int windowAnimations) {
        // The support library needs a handler; the callers pass none, so the main thread's is used.
        super(context, handler != null ? handler : new Handler(Looper.getMainLooper()), windowAnimations);
        fragment = messageFragment;
    }

    @Override
    public Object onGetHost() {
        return null;
    }
}
