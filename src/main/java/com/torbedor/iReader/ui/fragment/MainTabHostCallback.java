package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentHostCallback;

import com.android.internal.util.Predicate;

/**
 * Host callback for MainTabFragment; onGetHost always returns null.
 */
class MainTabHostCallback extends FragmentHostCallback {

    final MainTabFragment fragment;

    MainTabHostCallback(MainTabFragment mainTabFragment, Context context, Handler handler, int windowAnimations) {
        super(context, handler, windowAnimations);
        fragment = mainTabFragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public Object onGetHost() {
        return null;
    }
}
