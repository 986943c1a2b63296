package com.torbedor.iReader.ui.window;

/**
 * Told by an {@link AbsWindow} when it has opened and when it has closed (after its close
 * animation, if any).
 */
public interface ListenerWindow {
    void onOpen(int id, AbsWindow window);

    void onClose(int id, AbsWindow window);
}
