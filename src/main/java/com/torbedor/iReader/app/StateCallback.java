package com.torbedor.iReader.app;

/**
 * Told when the app comes to the foreground (its first activity starts) and when it goes to the
 * background (its last started activity stops).
 */
public interface StateCallback {
    void onReady();

    void onFinished();
}
