/*
 * Shows a download status icon, or, while downloading, an arrow drawn at arrowOffsetY inside a
 * clipped band above a base bitmap. setStatus maps a STATE_* value to a status bitmap and to the
 * downloading flag. drawContent starts the repeating animator on a draw in the downloading state,
 * and the animator passes each frame to a DownloadingAnimatorListener built around this view.
 * stopAnimation cancels the animator and clears the flag, after which the current status bitmap is
 * drawn centered.
 */
package com.torbedor.iReader.batch.ui.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;

public class DownloadingStatusView extends View {

    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_WAITING = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_DOWNLOADED = 5;

    private Bitmap topIcon;
    private Bitmap middleIcon;
    /**
     * Package-private. drawContent replaces it with icon_pause on every downloading draw, so that
     * icon is what remains after stopAnimation.
     */
    Bitmap statusBitmap;
    Bitmap arrowBitmap;
    private Bitmap bottomBitmap;

    private int status;
    private boolean downloading;
    /**
     * Set through setReverse; when true, the animator runs from 1 to 0.
     */
    private boolean reverse;

    private boolean pressed;

    private static final int ANIMATION_DURATION = 1200;
    /**
     * Runs from 0 to 1 over 1200ms with deceleration and repeats without end, restarting from 0 on
     * each cycle until cancelled.
     */
    private ValueAnimator animator;

    private ValueAnimator.AnimatorUpdateListener updateListener
            = new DownloadingAnimatorListener(this);

    /**
     * Package-private, so other classes in this package can set it. drawContent uses it as the
     * arrow's top edge inside the clip.
     */
    int arrowOffsetY;

    public DownloadingStatusView(Context context) {
        super(context);
        initView();
    }

    public DownloadingStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownloadingStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(11)
    private void initView() {
        // Both bitmaps come from VolleyLoader with the application context. drawContent uses their
        // sizes directly during a downloading draw.
        arrowBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_downloading_arrow);
        bottomBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_downloading_bottom);
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(ANIMATION_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(updateListener);
        status = STATE_NONE;
    }

    public void setArrowBitmap(Bitmap bitmap) {
        this.arrowBitmap = bitmap;
    }

    public void setBottomBitmap(Bitmap bitmap) {
        this.bottomBitmap = bitmap;
    }

    public void setStatusBitmap(Bitmap bitmap) {
        this.statusBitmap = bitmap;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;

        // Builds a 1→0 animator to run the motion backwards. The previous animator is
        // cancelled here, but turning reverse off does not restore a 0→1 animator.
        if (this.reverse) {
            if (animator != null) animator.cancel();
            animator = ValueAnimator.ofFloat(1, 0);
            animator.setDuration(ANIMATION_DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(updateListener);
        }
    }

    public void startAnimation(){
        // drawContent also starts the animator on any downloading draw, so this call is only
        // needed to run it outside that state.
        if (this.animator != null) animator.start();
    }

    public void stopAnimation(){
        if (this.animator != null) {
            this.animator.cancel();
            // Clearing downloading makes the next draw show statusBitmap centered instead of the
            // arrow.
            downloading = false;
        }
    }

    public void setStatus(int status) {
        this.status = status;

            // Reset before the switch so that only STATE_DOWNLOADING leaves it true.
            downloading = false;
            // icon_wait is the default for STATE_NONE, STATE_WAITING and any unknown value.
            int resId = R.drawable.icon_wait;

            switch (this.status) {
                case STATE_DOWNLOADING:
                    downloading = true;
                    break;
                case STATE_PAUSED:
                    resId = R.drawable.icon_pause_light;
                    break;
                case STATE_ERROR:
                    resId = R.drawable.icon_download_error;
                    break;
                case STATE_DOWNLOADED:
                    resId = R.drawable.icon_downloaded;
                    break;
            }

            // Also loaded for STATE_DOWNLOADING, but drawContent swaps in icon_pause before
            // drawing.
            statusBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), resId);
            invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    @TargetApi(11)
    private void drawContent(Canvas canvas) {

        if (downloading) {
            // Starting here means setStatus(STATE_DOWNLOADING) alone starts the animation on the
            // next draw. The isRunning check keeps repeated draws from restarting it.
            if (!animator.isRunning()) {
                animator.start();
            }
            statusBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_pause);

            canvas.save();
            // The clip runs from y 15 down to one eighth of statusBitmap's height above its
            // centered bottom. For example, a 60px view and a 32px icon give 30 + 16 - 4 = 42, so
            // the arrow vanishes as it moves past that line.
            canvas.clipRect(0, 15, getWidth(), getHeight() / 2 + statusBitmap.getHeight() /2 - statusBitmap.getHeight() /8);
            canvas.drawBitmap(arrowBitmap, getWidth() / 2 - arrowBitmap.getWidth() / 2, arrowOffsetY, null);
            canvas.restore();
            // The base bitmap's bottom lines up with where statusBitmap's bottom would be if
            // centered. With the numbers above and a 6px base, its top is 46 - 6 = 40.
            canvas.drawBitmap(bottomBitmap, getWidth() / 2 - bottomBitmap.getWidth() / 2,
                    getHeight() / 2 + statusBitmap.getHeight() /2 - bottomBitmap.getHeight() , null);
        } else if (statusBitmap != null) {

            canvas.drawBitmap(statusBitmap, getWidth() / 2 -
                    statusBitmap.getWidth() /2, getHeight() / 2 - statusBitmap.getHeight() /2, null);

        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        // postInvalidate lets this redraw request come from any thread.
        postInvalidate();
    }
}
