package com.torbedor.iReader.read.ui;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.app.SystemBarUtil;

class CloseNavigationBarRunnable implements Runnable {
    private final BookBrowserFragment fragment;

    CloseNavigationBarRunnable(BookBrowserFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        SystemBarUtil.closeNavigationBar(fragment.getActivity());
    }
}
