/*
 * Runnable that kills the current process by its own pid.
 */
package com.torbedor.iReader.app;

import android.os.Process;

final class MoreClickListener implements Runnable {
    public void run() {
        Process.killProcess(Process.myPid());
    }
}
