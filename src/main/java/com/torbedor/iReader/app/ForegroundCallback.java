/*
 * Default StateCallback that switches app-wide services between foreground and background, sharing
 * lowMemoryTask with its AppLifecycleManager.
 */
package com.torbedor.iReader.app;

import alarm.AlarmLooper;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.Platform.msg.channel.MessageChannel;
import com.torbedor.iReader.globalDialog.RedeemCodeMgr;
import com.torbedor.iReader.provider.CommonProvider;
import com.torbedor.iReader.voice.media.VoicePlayerManager;

class ForegroundCallback implements StateCallback {
    final AppLifecycleManager manager;

    ForegroundCallback(AppLifecycleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReady() {
        // The flag is set before the init check, so it changes even before APP is initialized; the
        // service calls below run only after initialization.
        APP.sIsFontground = true;
        RedeemCodeMgr.checkClipboardCode();
        if (APP.isInited()) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(manager.lowMemoryTask);
            MessageChannel.getInstance().onAppForeground();
            // Only an AlarmLooper instance that already exists is restarted; the check avoids
            // calling getInstance when none does.
            if (AlarmLooper.isInstantiated()) {
                AlarmLooper.getInstance().restart();
            }
            APP.resumeWebViewTimers();
        }
    }

    @Override
    public void onFinished() {
        APP.sIsFontground = false;
        if (APP.isInited()) {
            MessageChannel.getInstance().onAppBackground();
            if (AlarmLooper.isInstantiated()) {
                AlarmLooper.getInstance().cancelAlarm();
            }
            APP.pauseWebViewTimers();
            // Schedules the image-cache trim 8000 ms (2 × 4000) later. onReady removes it, so
            // returning to the foreground within that window skips the trim.
            IreaderApplication.getInstance().getHandler().postDelayed(manager.lowMemoryTask, 2 * 4000);
            EventManager.flush();
            CommonProvider.onAppBackground();
            VoicePlayerManager.getInstance().release();
        }
    }

}
