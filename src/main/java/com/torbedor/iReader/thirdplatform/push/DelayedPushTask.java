/*
 * Deferred push fetch: when the Handler runs it, it calls PushManager.requestSafeData with the
 * stored context and item, then removes any other pending posts of this same instance from that
 * Handler.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.os.Handler;

class DelayedPushTask implements Runnable {

    DelayedPushTask(PushManager pushManager, Context context, PushItem pushItem, Handler handler) {
        this.pushManager = pushManager;
        this.context = context;
        this.pushItem = pushItem;
        this.handler = handler;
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
