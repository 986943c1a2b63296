package com.torbedor.iReader.ui.window;

/**
 * Shows and dismisses the windows of a screen, each under its own id.
 */
public interface IWindowControl {
    void show(int id, AbsWindow window);

    void dissmiss(int id);

    boolean isShowing(int id);

    AbsWindow getWindow(int id);

    boolean hasShowWindow();
}
