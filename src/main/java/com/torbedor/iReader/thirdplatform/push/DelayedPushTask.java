package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.os.Handler;

import com.android.internal.util.Predicate;

class DelayedPushTask implements Runnable {

    DelayedPushTask(PushManager pushManager, Context context, PushItem pushItem, Handler handler) {
        this.pushManager = pushManager;
        this.context = context;
        this.pushItem = pushItem;
        this.handler = handler;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        pushManager.requestSafeData(context, pushItem);
        handler.removeCallbacks(this);
    }

    final PushManager pushManager;
    final Context context;
    final PushItem pushItem;
    final Handler handler;
}
