package com.torbedor.iReader.app;

import android.os.Process;

import com.android.internal.util.Predicate;

final class MoreClickListener implements Runnable {
    MoreClickListener() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void run() {
        // Kills the current process at once; nothing after this point runs.
        Process.killProcess(Process.myPid());
    }
}
