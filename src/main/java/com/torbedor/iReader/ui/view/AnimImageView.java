/*
 * Draws a book cover. Shadow bitmaps fill the padding strips, a placeholder over a dim overlay
 * shows until content arrives, and the content bitmap fades in, followed by a pressed overlay and
 * an optional radial glow. revealProgress links onDraw, RevealAnimation and cancelAnimation: 0
 * shows only the placeholder, 1 only the content, and values in between crossfade them. Height
 * follows the width and aspectRatio. Draw rectangles are computed in onSizeChanged, so padding and
 * the placeholder must be set before layout.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.FloatAnimation;

/**
 * 封面图片控件,支持带阴影效果，并且支持当设置图片的时候使用渐显动画显示图片
 */
public class AnimImageView extends View {
    /** 设置内边距的时候，水平方向留出的像素 */
    public static final int PADDING_HORIZONTAL = Util.dipToPixel2(APP.getAppContext(), 4);
    /** 设置内边距的时候，顶部留出的像素 */
    public static final int PADDING_TOP = Util.dipToPixel2(APP.getAppContext(), 4);
    /** 设置内边距的时候，底部留出的像素 */
    public static final int PADDING_BOTTOM = Util.dipToPixel2(APP.getAppContext(), 5);
    /**
     * Null when no fade is running; replaced on every animated setContentBitmap.
     */
    private RevealAnimation fadeAnimation;
    /**
     * Ranges from 0 to 1 and is written by RevealAnimation, cancelAnimation and onDraw.
     */
    private float revealProgress;
    /**
     * Shadow bitmaps for the four padding strips; their rectangles are built lazily on the first
     * draw.
     */
    private Bitmap shaderLeft;
    private Rect shaderLeftRect;
    private Bitmap shaderRight;
    private Rect shaderRightRect;
    private Bitmap shaderTop;
    private Rect shaderTopRect;
    private Bitmap shaderBottom;
    private Rect shaderBottomRect;
    /** 高宽比 */
    private float aspectRatio = 0.5f;
    /** 内容图片，值为null表示使用默认的封面 */
    private Bitmap contentBitmap;
    /** 画笔，用于绘制内容图片 */
    private Paint bitmapPaint;
    /** 画笔，用于绘制压暗操作 */
    private Paint dimPaint;
    /** 画笔，用于绘制按压效果 */
    private Paint pressedPaint;
    /** 占位的封面图 */
    private Bitmap placeholderBitmap;
    /** 表示当前是否处于按压状态 */
    private boolean pressed = false;
    /** 占位封面图的绘制区域 */
    private Rect placeholderRect;
    /** 内容图片的绘制区域 */
    private Rect contentRect;
    /** 表示是否开启光效 */
    private boolean glowEnabled = false;
    /** 光效的渐变效果 */
    private RadialGradient glowGradient;
    /** 光效渐变的起始颜色 */
    private int glowStartColor;
    /** 光效渐变的终止颜色 */
    private int glowEndColor;
    /** 光源中心点X坐标 */
    private float glowCenterX;
    /** 光源中心点Y坐标 */
    private float glowCenterY;
    /** 光效半径 */
    private float glowRadius;
    /** 光效使用的画笔 */
    private Paint glowPaint;
    /** 表示是否为图片四周留出内边距 */
    private boolean paddingEnabled = false;

    public AnimImageView(Context context) {
        super(context);
        initPaints();
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 指定图片的长宽比
     * @param aspectRatio 高/宽
     */
    public void setAspectRatio(float aspectRatio) {
        // Takes effect at the next measure pass; this method does not request one.
        this.aspectRatio = aspectRatio;
    }

    /**
     * 设置是否支持光效
     * @param enabled true表示开启光效
     */
    public void setGlowEnabled(boolean enabled) {
        // No invalidate here, so the change appears on the next draw.
        this.glowEnabled = enabled;
    }

    /**
     * 启用内边距，内边距的在设置图片和占位图的时候会预留<br>
     * <li>内边距为{@link #PADDING_HORIZONTAL}</li><br>
     * <b>注意</b>：调用此方法之后，需要调用{@link #onSizeChanged(int, int, int, int)}是内边距生效
     * @param enabled true启用内边距
     */
    public void setPaddingEnabled(boolean enabled) {
        this.paddingEnabled = enabled;

        if (enabled)
            setPadding(PADDING_HORIZONTAL, PADDING_TOP, PADDING_HORIZONTAL, PADDING_BOTTOM);
        else
            setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. Example: width 300, no padding and ratio 0.5 give a height
        // of 150; the vertical padding is added on top of that.
        int height = (int) ((width - getPaddingLeft() - getPaddingRight()) * aspectRatio) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    /** 初始化画笔 */
    private void initPaints() {
        contentRect = new Rect();
        placeholderRect = new Rect();

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);

        dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        dimPaint.setColor(0x19222222);
        dimPaint.setStyle(Paint.Style.FILL);

        pressedPaint = new Paint();
        pressedPaint.setColor(0x28000000);

        // Loaded once here; onSizeChanged reads its size to center it.
        placeholderBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.digest_list_default);
        glowPaint = new Paint();
        glowStartColor = 0x00000000;
        glowEndColor = 0x1e000000;

        shaderLeft = VolleyLoader.getInstance().get(getContext(), R.drawable.bookshelf_shader_left);
        shaderRight = VolleyLoader.getInstance().get(getContext(), R.drawable.bookshelf_shader_right);
        shaderTop = VolleyLoader.getInstance().get(getContext(), R.drawable.bookshelf_shader_top);
        shaderBottom = VolleyLoader.getInstance().get(getContext(), R.drawable.bookshelf_shader_bottom);
    }

    /**
     * 设置占位图资源
     * @param resId 资源ID
     */
    public void setPlaceholderRes(int resId) {
        // The placeholder rectangle keeps the old bitmap's size until the next onSizeChanged.
        placeholderBitmap = VolleyLoader.getInstance().get(getContext(), resId);
    }

    /**
     * 设置内容图片，默认情况下使用渐显动画的方式显示图片。同时调用此方法会使用新的图片替代掉旧的图片
     * @param bitmap 图片
     * @param animate true表示使用渐显动画的方式显示图片，否则直接显示
     */
    public void setContentBitmap(Bitmap bitmap, boolean animate) {
        contentBitmap = bitmap;
        // Resets progress to 0 first, so an animated change always starts from the placeholder.
        // With animate false, onDraw forces progress to 1 if the bitmap is usable; with a null
        // bitmap it stays 0 and the placeholder shows.
        cancelAnimation();
        if (animate) {
            fadeAnimation = new RevealAnimation();
            fadeAnimation.setDuration(300L);
            fadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeAnimation.start();
        }
        invalidate();
    }

    /**
     * 取消动画效果
     */
    public void cancelAnimation() {
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
            fadeAnimation = null;
        }
        // Done even with no animation running, so the placeholder shows again until a bitmap or
        // fade raises it.
        revealProgress = 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centers the placeholder in the padded area. Example: 200 available and a 120-wide bitmap
        // give an offset of 40 per side. A 240-wide bitmap gives -20, clamped to 0, so the
        // placeholder is scaled down to the full area.
        int left = (availableWidth - placeholderBitmap.getWidth()) / 2;
        int top = (availableHeight - placeholderBitmap.getHeight()) / 2;
        if (left <= 0)
            left = 0;
        left += getPaddingLeft();
        if (top <= 0)
            top = 0;
        top += getPaddingTop();

        // Integer division makes both sides equal. With an odd gap such as 41, each side gets 20,
        // so the drawn size can be one pixel off the bitmap's.
        int right = (availableWidth - placeholderBitmap.getWidth()) / 2;
        int bottom = (availableHeight - placeholderBitmap.getHeight()) / 2;
        if (right <= 0)
            right = 0;
        right += getPaddingRight();
        if (bottom <= 0)
            bottom = 0;
        bottom += getPaddingBottom();

        // drawBitmap with a destination rect scales the whole bitmap into these bounds.
        placeholderRect.set(left, top, getWidth() - right, getHeight() - bottom);
        contentRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Advances the fade on each frame; RevealAnimation.onUpdate writes revealProgress and
        // posts the next invalidate.
        if (fadeAnimation != null)
            fadeAnimation.update(this);

        // With a usable bitmap and no running fade, progress jumps to 1. A non-animated bitmap
        // appears at once, and a finished fade ends fully opaque.
        if (!isBitmapEmpty())
            if (fadeAnimation == null || fadeAnimation.isFinished())
                revealProgress = 1;

        // Built from the size and padding at the first draw and then reused, so later padding or
        // size changes don't move the shadows.
        if (shaderLeftRect == null)
            shaderLeftRect = new Rect(0, getPaddingTop(), getPaddingLeft(), getHeight() - getPaddingBottom());
        if (shaderRightRect == null)
            shaderRightRect = new Rect(getWidth() - getPaddingRight(), getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
        if (shaderTopRect == null)
            shaderTopRect = new Rect(0, 0, getWidth(), getPaddingTop());
        if (shaderBottomRect == null)
            shaderBottomRect = new Rect(0, getHeight() - getPaddingBottom(), getWidth(), getHeight());

        // With zero padding these strips have no width or height, so no shadow appears.
        canvas.drawBitmap(shaderLeft, null, shaderLeftRect, null);
        canvas.drawBitmap(shaderRight, null, shaderRightRect, null);
        canvas.drawBitmap(shaderTop, null, shaderTopRect, null);
        canvas.drawBitmap(shaderBottom, null, shaderBottomRect, null);

        if (revealProgress < 1) {
            // The dim fades out as content fades in. At progress 0 the alpha is 25; at 0.6 it is
            // 10. The placeholder itself is always drawn fully opaque.
            dimPaint.setAlpha((int) ((1 - revealProgress) * 25.5f));
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), dimPaint);
            canvas.drawBitmap(placeholderBitmap, null, placeholderRect, null);
        }
        // Drawn over the placeholder, so both show during the fade. Alpha is progress times 255;
        // for example, 0.5 gives 127.
        if (revealProgress > 0) {
            if (!isBitmapEmpty()) {
                bitmapPaint.setAlpha((int) (revealProgress * 255));
                canvas.drawBitmap(contentBitmap, null, contentRect, bitmapPaint);
            }
        }

        // Drawn above the content, and only for clickable views.
        if (isClickable() && pressed) {
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), pressedPaint);
        }

        // Drawn last, so it tints everything beneath it.
        if (glowEnabled)
            drawGlow(canvas);
    }

    /**
     * 判断内容图片是否为空
     * @return true表示图片为空
     */
    public boolean isBitmapEmpty() {
        // A recycled bitmap counts as empty, so onDraw never draws one.
        return contentBitmap == null || contentBitmap.isRecycled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, up and cancel change the pressed look; moves leave it as is. The result still
        // comes from View, so click handling is kept.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;

            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Kept separately from View's own state for onDraw; the invalidate makes the overlay
        // appear or vanish at once.
        this.pressed = pressed;
        invalidate();
    }

    /**
     * 绘制光效
     * @param canvas 画布
     */
    private void drawGlow(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // Both center coordinates come from the width. Example: w 200 gives a center of (60, 55).
        glowCenterX = w * 0.3f;
        glowCenterY = w * 0.275f;
        // Distance from the center to the bottom-right corner, so the end color is reached exactly
        // there. With w 200 and h 100: sqrt(140² + 45²) ≈ 147.
        glowRadius = (float) Math.sqrt((w - glowCenterX) * (w - glowCenterX) + (h - glowCenterY) * (h - glowCenterY));
        // RadialGradient rejects a radius that is not positive, which here happens only for a
        // zero-size view.
        if (glowRadius <= 0)
            return;

        // Built once from the first draw's geometry and not rebuilt after a resize.
        if (glowGradient == null) {
            glowGradient = new RadialGradient(glowCenterX, glowCenterY, glowRadius, glowStartColor, glowEndColor, Shader.TileMode.CLAMP);
            glowPaint.setShader(glowGradient);
        }

        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), glowPaint);
    }

    /**
     * Inner class that writes the outer view's revealProgress directly.
     */
    private class RevealAnimation extends FloatAnimation {
        @Override
        public void end() {
            super.end();
        }

        @Override
        protected void onUpdate(float interpolatedTime) {
            super.onUpdate(interpolatedTime);
            revealProgress = interpolatedTime;
            // postInvalidate works from any thread and schedules the next onDraw, which keeps
            // frames coming.
            postInvalidate();
        }

        @Override
        public void cancel() {
            super.cancel();
            // Progress returns to 0, so a cancelled fade shows the placeholder again.
            revealProgress = 0;
        }
    }
}
