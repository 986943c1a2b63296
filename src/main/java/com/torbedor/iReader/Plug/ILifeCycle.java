package com.torbedor.iReader.Plug;

/**
 * Follows the life cycle of the screen (activity or fragment) that holds it; the screen
 * forwards each of its own life-cycle calls with itself as the host.
 */
public interface ILifeCycle {
    void onCreate(Object host);

    void onStart(Object host);

    void onResume(Object host);

    void onPause(Object host);

    void onStop(Object host);

    void onDestory(Object host);
}
