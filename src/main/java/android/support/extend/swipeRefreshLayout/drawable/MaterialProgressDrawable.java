package android.support.extend.swipeRefreshLayout.drawable;

import android.content.Context;
import android.support.extend.swipeRefreshLayout.callback.IRefreshProgress;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * The material spinner of the support library, driven by the pull: the arc and arrow grow with
 * the pulled distance and spin while refreshing.
 */
public class MaterialProgressDrawable extends CircularProgressDrawable implements IRefreshProgress {
    private static final float MAX_PROGRESS_ANGLE = .8f;
    private static final int STARTING_ALPHA = 76;
    private static final int MAX_ALPHA = 255;

    private final View mParent;

    public MaterialProgressDrawable(Context context, View parent, int diameter) {
        super(context);
        mParent = parent;
        setStyle(CircularProgressDrawable.DEFAULT);
        setCenterRadius(diameter * 8.75f / 40f);
        setStrokeWidth(diameter * 2.5f / 40f);
        setArrowDimensions(diameter / 4f, diameter / 8f);
    }

    @Override
    public void onDragStart() {
        setAlpha(STARTING_ALPHA);
        setArrowEnabled(true);
    }

    @Override
    public void onDragDown(float scale, float percent) {
        float dragPercent = Math.min(1f, Math.abs(percent));
        setAlpha((int) (STARTING_ALPHA + (MAX_ALPHA - STARTING_ALPHA) * dragPercent));
        setStartEndTrim(0f, Math.min(MAX_PROGRESS_ANGLE, dragPercent * MAX_PROGRESS_ANGLE));
        setArrowScale(Math.min(1f, Math.max(0f, scale)));
        setProgressRotation((-0.25f + .4f * dragPercent + 2 * (Math.abs(percent) - dragPercent)) * .5f);
        mParent.invalidate();
    }

    @Override
    public void onAnimateToCorrectPostion(float interpolatedTime) {
        setAlpha(MAX_ALPHA);
        setArrowScale(1 - interpolatedTime);
    }

    @Override
    public void onRefreshing() {
        setAlpha(MAX_ALPHA);
        start();
    }

    @Override
    public void reset() {
        stop();
        setArrowEnabled(false);
        setStartEndTrim(0f, 0f);
        setProgressRotation(0f);
        setAlpha(MAX_ALPHA);
    }
}
