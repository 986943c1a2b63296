/*
 * Fans the alarm clock's countdown events out to every callback registered in
 * PluginRely.alarmClockCallbacks, so one relay object serves all of them.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.PluginRely.ProxyAlarmClockCallback;
import com.torbedor.iReader.voice.media.AlarmClock;

final class ClockCallbackRelay implements AlarmClock.ClockCallback {
    ClockCallbackRelay() {
    }

    @Override // com.torbedor.iReader.voice.media.AlarmClock.ClockCallback
    public void clockTimer(long left) {
        // Each tick passes the same remaining value to each registered callback, in the list's
        // iteration order.
        for (ProxyAlarmClockCallback callback : PluginRely.alarmClockCallbacks) {
            callback.clockTimer(left);
        }
    }

    @Override // com.torbedor.iReader.voice.media.AlarmClock.ClockCallback
    public void clockTimerFinish() {
        for (ProxyAlarmClockCallback callback : PluginRely.alarmClockCallbacks) {
            callback.clockTimerFinish();
        }
    }
}
