package com.torbedor.iReader.ui.window;

/**
 * Told by the window control when the window with the given id has been shown or removed.
 */
public interface ListenerWindowStatus {
    void onOpened(int windowId);

    void onClosed(int windowId);
}
