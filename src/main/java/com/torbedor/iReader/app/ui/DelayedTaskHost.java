package com.torbedor.iReader.app.ui;

/**
 * Something that runs a delayed step of the given type when DelayedDispatchRunnable fires.
 */
public interface DelayedTaskHost {
    void dispatch(int type);
}
