package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentHostCallback;

import com.android.internal.util.Predicate;

/**
 * Pager host callback; onGetHost always returns null.
 */
class MainTabPagerHostCallback extends FragmentHostCallback {

    final MainTabFragment fragment;

    MainTabPagerHostCallback(MainTabFragment mainTabFragment, Context context, Handler handler, int windowAnimations) {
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
