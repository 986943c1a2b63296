package android.support.extend.swipeRefreshLayout.callback;

/**
 * The progress shown while the user pulls to refresh and while the refresh runs.
 */
public interface IRefreshProgress {
    void onDragStart();

    /**
     * @param scale how far the indicator has grown, 0 to 1
     * @param percent the pulled distance over the distance that starts a refresh
     */
    void onDragDown(float scale, float percent);

    /** The indicator moves back to its refreshing place; interpolatedTime runs 0 to 1. */
    void onAnimateToCorrectPostion(float interpolatedTime);

    void onRefreshing();

    void reset();
}
