/*
 * Drives a stepwise scroll. start picks the step direction and runs the first ScrollStep at once.
 * Each step reports a fixed delta to the listener and reposts itself through MessageHandler every
 * frame until canContinue returns false or stop is called. The listener's canContinue decides when
 * scrolling ends; start and end only set the sign of the step.
 */
package com.torbedor.iReader.ui.extension.view;

import android.os.Handler;
import android.os.Message;

class ScrollAnimator {
    private static int MESSAGE_WHAT = 0x100;

    private static int DEFAULT_SPEED = 7; //adjust this value to change scroll speed.

    /**
     * Integer division gives 16 ms, about 60 frames per second.
     */
    private static int FRAME_DELAY_MS = 1000 / 60;

    interface AnimateListener {

        void onStart();

        /**
         * @param delta delta value when step forward to destination
         */
        void onStep(int delta);

        boolean canContinue();

        void onFinish();
    }

    private int mEndValue;

    private int mStartValue;

    private boolean mRunning = false;

    /**
     * A Handler built without arguments binds to the Looper of the thread that creates this
     * animator, so every step after the first runs there.
     */
    private MessageHandler mHandler = new MessageHandler();

    private int mSpeed = DEFAULT_SPEED;

    private int mStep;

    private AnimateListener mListener;

    static ScrollAnimator create() {
        return new ScrollAnimator();
    }

    private ScrollAnimator() {
    }

    /**
     * Must be called before start, which calls the listener without a null check.
     */
    ScrollAnimator setAnimateListener(AnimateListener onActionListener) {
        if (onActionListener == null) {
            throw new IllegalArgumentException("onAnimateListener can not be null");
        }

        mListener = onActionListener;

        return this;
    }

    /**
     * 设置滚动速度, 小于等于0时使用默认速度
     */
    public void setSpeed(int speed) {
        if (speed <= 0) {
            mSpeed = DEFAULT_SPEED;
        } else {
            mSpeed = speed;
        }
    }

    /**
     * Example: with speed 7, start(100, 40) gives a step of -7. start(50, 50) calls onFinish
     * without onStart and schedules nothing.
     */
    void start(int start, int end) {

        mRunning = true;
        this.mStartValue = start;
        this.mEndValue = end;
        mStep = mSpeed;

        // scroll up or down ？
        if (mEndValue > mStartValue) {
            mStep = +Math.abs(mSpeed);
        } else if (mEndValue < mStartValue) {
            mStep = -Math.abs(mSpeed);
        } else {
            mRunning = false;
            mListener.onFinish();
            return;
        }

        mListener.onStart();
        new ScrollStep().run();
    }

    /**
     * Removing queued messages cancels the next frame. With mRunning false, any step that still
     * runs returns at once.
     */
    void stop() {
        mRunning = false;
        mHandler.removeMessages(MESSAGE_WHAT);
    }

    class ScrollStep implements Runnable {

        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            ScrollAnimator.this.mListener.onStep(mStep);

            if (ScrollAnimator.this.mListener.canContinue()) {
                scheduleNext();
            } else {
                stop();
                ScrollAnimator.this.mListener.onFinish();
            }
        }

        private void scheduleNext() {
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_WHAT;
            // The same ScrollStep instance travels as msg.obj and is run again by MessageHandler.
            msg.obj = this;

            mHandler.sendMessageDelayed(msg, FRAME_DELAY_MS);
        }

    }


    private static class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT) {

                if (msg.obj != null) {
                    ((Runnable) msg.obj).run();
                }
            }
        }
    }
}
