package com.torbedor.iReader.voice.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The audio sleep timer: counts down on the main looper, tells its callbacks and listener the
 * time left (ms) once a second, and that it ran out.
 */
public class AlarmClock implements Runnable {

    public interface ClockTimerCallback {
        void clockTimer(long time);

        void clockTimerFinish();
    }

    public interface ClockCallback extends ClockTimerCallback {
    }

    private static final long TICK_MS = 1000;
    private static final AlarmClock sInstance = new AlarmClock();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<ClockTimerCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private AlarmClockListener mListener;
    private long mEndTime;
    private boolean mRunning;
    /** The timer length the user picked, kept for the settings screen. */
    private long mClockingTime;
    /** Set by the player screen while it started the clock itself. */
    public boolean startClockStatus;

    public static AlarmClock getInstance() {
        return sInstance;
    }

    public void addCallback(ClockTimerCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void setClockListener(AlarmClockListener listener) {
        mListener = listener;
    }

    public synchronized void startClock(long time) {
        mHandler.removeCallbacks(this);
        mEndTime = SystemClock.elapsedRealtime() + time;
        mRunning = true;
        mHandler.post(this);
    }

    public synchronized void cancel() {
        mHandler.removeCallbacks(this);
        mRunning = false;
    }

    /** True while the clock is counting down. */
    public boolean isContinue() {
        return mRunning;
    }

    public long getClockingTime() {
        return mClockingTime;
    }

    public void setClockingTime(long time) {
        mClockingTime = time;
    }

    @Override
    public void run() {
        long left;
        synchronized (this) {
            if (!mRunning) {
                return;
            }
            left = Math.max(0, mEndTime - SystemClock.elapsedRealtime());
            if (left == 0) {
                mRunning = false;
            } else {
                mHandler.postDelayed(this, Math.min(TICK_MS, left));
            }
        }
        for (ClockTimerCallback callback : mCallbacks) {
            if (left == 0) {
                callback.clockTimerFinish();
            } else {
                callback.clockTimer(left);
            }
        }
        if (mListener != null) {
            if (left == 0) {
                mListener.onClockTimerFinish();
            } else {
                mListener.onClockTimer(left);
            }
        }
    }
}
