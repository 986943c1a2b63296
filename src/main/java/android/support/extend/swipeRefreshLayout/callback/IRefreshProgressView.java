package android.support.extend.swipeRefreshLayout.callback;

import android.view.animation.Animation;

/**
 * A pull-to-refresh indicator view, as RefreshViewFactory makes them.
 */
public interface IRefreshProgressView extends IRefreshProgress {
    /** A refresh started from code rather than by pulling. */
    void onAutoPreRefreshing();

    void setAnimationListener(Animation.AnimationListener listener);

    void onAnimationStart();

    void onAnimationEnd();

    /** Whether the content follows the pull, or the indicator moves over it. */
    boolean isContentCanMove();

    int getRefreshContainerHeight();

    int getRefreshContainerWidth();

    /** Where the indicator rests while refreshing. */
    int getRefreshOffsetEnd();

    /** How long after reaching its place the refresh listener is told. */
    int getNotifyRefreshDelayMillis();

    /** The pulled distance that starts a refresh. */
    int getTotalDragDistance();
}
