/*
 * Shows the refresh spinner as a single circular image whose drawable, a MaterialProgressDrawable
 * sized to the circle, does all of the progress drawing. Each drag and refresh callback of
 * IRefreshProgressView is passed straight to that drawable. Sizes are fixed once in init from dp
 * constants, so the container is a square whose side is the circle's diameter.
 */
package android.support.extend.swipeRefreshLayout.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.VisibleForTesting;
import android.support.extend.swipeRefreshLayout.callback.IRefreshProgress;
import android.support.extend.swipeRefreshLayout.callback.IRefreshProgressView;
import android.support.extend.swipeRefreshLayout.drawable.MaterialProgressDrawable;
import android.util.DisplayMetrics;

/**
 * MaterialProgressDrawable本身直接实现了进度效果，不需要其它实现
 */
public class RefreshMaterialImageView extends CircleImageView implements IRefreshProgressView
{

    private static final int CIRCLE_BG_LIGHT = 0xfffafafa;

    @VisibleForTesting
    static final int CIRCLE_DIAMETER = 40;

    private static final int DEFAULT_CIRCLE_TARGET = 64;
    /**
     * Set once during construction; the same object is this view's image drawable, so calls on it
     * change what is drawn here.
     */
    IRefreshProgress mProgress;
    private int mCircleDiameter;
    private int mRefreshOffsetEnd = 0;

    public RefreshMaterialImageView(Context context) {
        super(context, CIRCLE_BG_LIGHT);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Converts dp to px and truncates: at density 3.0, 40 becomes 120 px and the 64 below
        // becomes 192 px.
        mCircleDiameter = (int) (CIRCLE_DIAMETER * dm.density);

        mRefreshOffsetEnd = (int) (DEFAULT_CIRCLE_TARGET * dm.density);

        createProgressView();
    }

    private void createProgressView() {
        // The drawable gets this view as its host and the pixel diameter, so the diameter has to
        // be computed before this call.
        mProgress = new MaterialProgressDrawable(getContext(), this, mCircleDiameter);
        setImageDrawable((Drawable) mProgress);
    }

    @Override
    public int getRefreshContainerHeight() {
        return mCircleDiameter;
    }

    @Override
    public int getRefreshContainerWidth() {
        return mCircleDiameter;
    }


    @Override
    public int getRefreshOffsetEnd() {
        return mRefreshOffsetEnd;
    }

    @Override
    public int getTotalDragDistance() {
        return mRefreshOffsetEnd;
    }

    @Override
    public void onDragStart() {
        mProgress.onDragStart();
    }

    @Override
    public void onDragDown(float scale, float percent) {
        mProgress.onDragDown(scale, percent);
    }

    @Override
    public void onAutoPreRefreshing() {

    }

    @Override
    public void onAnimateToCorrectPostion(float interpolatedTime) {
        mProgress.onAnimateToCorrectPostion(interpolatedTime);
    }

    @Override
    public void onRefreshing() {
        mProgress.onRefreshing();
    }

    @Override
    public void reset() {/*恢复滚动*/
        mProgress.reset();

    }

    /**
     * Forwards only if mProgress is a MaterialProgressDrawable; for any other IRefreshProgress the
     * colors are dropped without notice.
     */
    public void setColorSchemeColors(@ColorInt int... colors) {
        if(mProgress instanceof MaterialProgressDrawable){
            ((MaterialProgressDrawable)mProgress).setColorSchemeColors(colors);
        }
    }

    /**
     * Keeps the view background and the drawable's background the same color; the super call runs
     * first, so the view is updated even when the drawable is not.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if(mProgress instanceof MaterialProgressDrawable){
            ((MaterialProgressDrawable)mProgress).setBackgroundColor(color);
        }
    }

    @Override
    public int getNotifyRefreshDelayMillis() {
        return 0;
    }

    /**
     * Returns a constant false, unlike the two layout variants, which return true.
     */
    @Override
    public boolean isContentCanMove() {
        return false;
    }
}
