package com.torbedor.iReader.app;

import com.android.internal.util.Predicate;

final class BackHomeClickListener implements Runnable {
    BackHomeClickListener() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void run() {
        // Delegates process teardown to APP.killProcessWhenExit.
        APP.killProcessWhenExit();
    }
}
