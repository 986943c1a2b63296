package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Picture under the crop frame. One finger moves it, two fingers zoom it (up to MAX_ZOOM times
 * its first scale); when the fingers lift, it moves back so that it covers the crop frame again,
 * and a picture zoomed below its first scale gets that scale back.
 */
public class UploadIconImageView extends ImageView {

    interface ActionListener {
        void onZoomEnd();

        void onMoveEnd();
    }

    /** An animation of the view; actionType is 1 move, 2 bounce back or 3 zoom. */
    static class AnimationState {
        final UploadIconImageView view;
        final int actionType;

        AnimationState(UploadIconImageView view, int actionType) {
            this.view = view;
            this.actionType = actionType;
        }
    }

    private static final int ACTION_BOUNCE = 2;
    private static final long BOUNCE_MILLIS = 200;
    private static final float MAX_ZOOM = 4f;

    ActionListener actionListener;
    /** True while an animation runs; touches are ignored meanwhile. */
    boolean actionPending;
    boolean moveFinished;
    boolean needRestoreScale;
    boolean scaleRestored;
    /** The scale the picture was first shown at, which just covers the crop frame. */
    float savedScale = 1f;
    int scaledWidth;
    int scaledHeight;

    private final Matrix matrix = new Matrix();
    private Rect cropRect;
    private float offsetX;
    private float offsetY;
    private int shownWidth;
    private int shownHeight;
    private boolean pinching;
    private float lastX;
    private float lastY;
    private float lastDistance;

    public UploadIconImageView(Context context) {
        this(context, null);
    }

    public UploadIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    int getImageWidth() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicWidth();
    }

    int getImageHeight() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicHeight();
    }

    public void setScale(float scale) {
        savedScale = scale;
        scaledWidth = (int) (getImageWidth() * scale);
        scaledHeight = (int) (getImageHeight() * scale);
        applyScaledSize(true);
    }

    public void setCropRect(Rect rect) {
        cropRect = new Rect(rect);
    }

    /**
     * Puts the picture's centre at (x, y).
     */
    public void setCenter(float x, float y) {
        offsetX = x - scaledWidth / 2f;
        offsetY = y - scaledHeight / 2f;
        applyScaledSize(false);
    }

    /**
     * Shows the picture at scaledWidth x scaledHeight; keepCenter resizes it about its centre,
     * otherwise its top-left corner stays.
     */
    void applyScaledSize(boolean keepCenter) {
        int w = getImageWidth();
        int h = getImageHeight();
        if (w <= 0 || h <= 0) return;
        if (keepCenter && shownWidth > 0) {
            offsetX += (shownWidth - scaledWidth) / 2f;
            offsetY += (shownHeight - scaledHeight) / 2f;
        }
        shownWidth = scaledWidth;
        shownHeight = scaledHeight;
        matrix.setScale(scaledWidth / (float) w, scaledHeight / (float) h);
        matrix.postTranslate(offsetX, offsetY);
        setImageMatrix(matrix);
    }

    /**
     * The frame is laid out only now: it is worked out again for this size and the picture is
     * fitted to it as the edit screen first did.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (cropRect == null || getImageWidth() <= 0 || getImageHeight() <= 0) return;
        cropRect = AlbumBorderView.frameRect(w, h);
        float iw = getImageWidth();
        float ih = getImageHeight();
        setScale(iw >= ih ? cropRect.height() / ih : cropRect.width() / iw);
        setCenter(cropRect.exactCenterX(), cropRect.exactCenterY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || cropRect == null || actionPending) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                moveFinished = false;
                scaleRestored = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinching = true;
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float d = distance(event);
                    if (d > 10f && lastDistance > 10f) {
                        zoom(d / lastDistance, (event.getX(0) + event.getX(1)) / 2f,
                                (event.getY(0) + event.getY(1)) / 2f);
                    }
                    lastDistance = d;
                } else if (!pinching) {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    applyScaledSize(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bounceBack();
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void zoom(float factor, float px, float py) {
        float scale = Math.min(scaledWidth * factor / getImageWidth(), savedScale * MAX_ZOOM);
        int w = (int) (getImageWidth() * scale);
        int h = (int) (getImageHeight() * scale);
        if (w <= 0 || h <= 0) return;
        offsetX = px - (px - offsetX) * w / scaledWidth;
        offsetY = py - (py - offsetY) * h / scaledHeight;
        scaledWidth = w;
        scaledHeight = h;
        applyScaledSize(false);
    }

    private void bounceBack() {
        needRestoreScale = scaledWidth < (int) (getImageWidth() * savedScale);
        float toX;
        float toY;
        if (needRestoreScale) {
            toX = cropRect.exactCenterX() - getImageWidth() * savedScale / 2f;
            toY = cropRect.exactCenterY() - getImageHeight() * savedScale / 2f;
        } else {
            toX = Math.max(Math.min(offsetX, cropRect.left), cropRect.right - scaledWidth);
            toY = Math.max(Math.min(offsetY, cropRect.top), cropRect.bottom - scaledHeight);
        }
        if (!needRestoreScale && toX == offsetX && toY == offsetY) return;
        TranslateAnimation animation = new TranslateAnimation(offsetX - toX, 0, offsetY - toY, 0);
        offsetX = toX;
        offsetY = toY;
        applyScaledSize(false);
        animation.setDuration(BOUNCE_MILLIS);
        animation.setAnimationListener(new AnimationEndListener(new AnimationState(this, ACTION_BOUNCE)));
        actionPending = true;
        startAnimation(animation);
        postDelayed(new ClearFlagRunnable(this), BOUNCE_MILLIS);
    }

    /**
     * The part of the picture inside the crop frame, drawn at outWidth x outHeight; null without
     * a picture.
     */
    Bitmap getCropBitmap(int outWidth, int outHeight) {
        Drawable d = getDrawable();
        if (d == null || cropRect == null || cropRect.isEmpty()) return null;
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(outWidth / (float) cropRect.width(), outHeight / (float) cropRect.height());
        canvas.translate(-cropRect.left, -cropRect.top);
        canvas.concat(matrix);
        d.draw(canvas);
        return out;
    }
}
