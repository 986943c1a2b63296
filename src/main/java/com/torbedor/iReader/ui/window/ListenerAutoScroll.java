package com.torbedor.iReader.ui.window;

/**
 * Listener of the auto-scroll window: the scroll was paused or resumed, or the speed slider was
 * let go at a new value (passed with the current mode).
 */
public interface ListenerAutoScroll {
    void changeScrollStatus(boolean scrolling);

    void changeSpeed(int progress, int mode);
}
