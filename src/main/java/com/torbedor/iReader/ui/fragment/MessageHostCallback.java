package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentHostCallback;

import com.android.internal.util.Predicate;

/**
 * Host callback for MessageFragment; onGetHost always returns null.
 */
class MessageHostCallback extends FragmentHostCallback {

    final MessageFragment fragment;

    MessageHostCallback(MessageFragment messageFragment, Context context, Handler handler, int windowAnimations) {
        super(context, handler, windowAnimations);
        fragment = messageFragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public Object onGetHost() {
        return null;
    }
}
