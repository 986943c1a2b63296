/*
 * Drives the rest reminder's countdown off the main thread. It posts a progress message with arg1
 * 1 every 50 ms until 5000 ms are counted, which makes 100 ticks. After a further 300 ms it asks
 * the handler to finish the activity.
 */
package com.torbedor.iReader.read.ui;

import android.os.Message;
import com.torbedor.iReader.app.MSG;

class RestMinderTimerThread extends Thread {
    final Activity_RestMinder activity;

    RestMinderTimerThread(Activity_RestMinder activity_RestMinder) {
        this.activity = activity_RestMinder;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        int i = 5000;
        while (i > 0) {
            try {
                Thread.currentThread();
                Thread.sleep(50L);
                Message message = new Message();
                message.what = MSG.MSG_REST_UPDATE_PROGRESS;
                message.arg1 = 1;
                this.activity.mHandler.sendMessage(message);
                i -= 50;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            Thread.currentThread();
            Thread.sleep(300L);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        this.activity.mHandler.sendEmptyMessage(MSG.MSG_REST_FINISH_ACTIVITY);
    }
}
