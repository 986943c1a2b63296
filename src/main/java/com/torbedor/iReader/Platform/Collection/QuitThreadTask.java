/*
 * Stops EventManager's background HandlerThread. quitSafely, available from API 18, lets messages
 * that are already due finish and drops ones scheduled later; older versions use quit, which drops
 * all pending messages.
 */
package com.torbedor.iReader.Platform.Collection;

import android.os.Build;

import com.torbedor.iReader.tools.LOG;

final class QuitThreadTask implements Runnable {
    @Override
    public void run() {
        if (EventManager.workThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    EventManager.workThread.quitSafely();
                } catch (Throwable e) {
                    LOG.e("quitSafely：", e);
                }
            } else {
                EventManager.workThread.quit();
            }
        }
    }
}
