package com.torbedor.iReader.voice.media;

/** Told each second how long the sleep timer has left, and when it runs out. */
public interface AlarmClockListener {
    void onClockTimer(long time);

    void onClockTimerFinish();
}
