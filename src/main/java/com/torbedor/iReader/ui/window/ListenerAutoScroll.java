package com.torbedor.iReader.ui.window;

/**
 * Listener of the auto-scroll window: the scroll was paused or resumed, or its mode and speed
 * changed.
 */
public interface ListenerAutoScroll {
    void changeScrollStatus(boolean scrolling);

    void changeSpeed(int mode, int speed);
}
