package ui.callback;

/**
 * Told the position when scrolling starts and when it stops.
 */
public interface ScrollCallback {
    void onScrollStarted(int position);

    void onScrollStopped(int position);
}
