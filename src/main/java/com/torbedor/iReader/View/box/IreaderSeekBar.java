/*
 * A ZySeekBar that draws its own track centered in the padded area, adds tick marks when scaleNum
 * is above 1, and tints the thumb and track in night reading mode. Every constructor calls
 * initView, which loads the drawables, pre-renders the tick mark and the thumb as bitmaps, and
 * registers with ThemeLoader so that onThemeChanged reloads them. When setIsJustDownThumb(true)
 * has been called, a touch-down that lands away from the thumb is refused.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLoader;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.ui.view.widget.ZySeekBar;

/**
 * 检测按住滑块，不能是一般拖拽，否则不响应。
 */

public class IreaderSeekBar extends ZySeekBar implements OnThemeChangedListener {
    /**
     * The track drawn in onDraw: either progressBackground itself or a night-tinted version of it.
     */
    Drawable progressDrawable;
    Drawable thumbDrawable;
    Drawable progressBackground = APP.getResources().getDrawable(R.drawable.seek_bar_second_loading);
    /**
     * False by default, so onTouchEvent passes every event to super unchanged.
     */
    boolean justDownThumb = false;
    int touchSlop;
    Drawable themeThumb;
    private Bitmap scaleBitmap;
    private Paint scalePaint;
    private boolean thumbOnly;

    public IreaderSeekBar(Context context) {
        super(context);
        initView(context);
    }

    public IreaderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IreaderSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Number of intervals between ticks. Field initializers run before the constructor body, so
     * this is already 1 when initView calls setmBackgroundDrawable.
     */
    private int scaleNum = 1;

    /**
     * The tick mark is tinted and rendered once to a 2dp × 11dp bitmap, and scalePaint recolors it
     * at draw time in night mode. The thumb goes through setThumb, so it is night-tinted as well.
     * Clearing the view background leaves only the track drawn in onDraw.
     */
    private void initView(Context context) {
        progressDrawable = APP.getResources().getDrawable(R.drawable.seek_bar_second_loading);
        loadAttributes(context, null);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Drawable scale = PluginRely.getDrawable(R.drawable.seekbar_scale);
        scale.setBounds(0, 0, CONSTANT.DP_2, CONSTANT.DP_11);
        scale.setColorFilter(PluginRely.getColor(R.color.common_ink_text_primary), PorterDuff.Mode.SRC_ATOP);
        scaleBitmap = BM.drawableToBitmap(scale);

        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.nightReadIcon), PorterDuff.Mode.SRC_IN));
        // 注册主题刷新监听
        ThemeLoader.getInstance().register(this);
        Drawable drawableThumb = PluginRely.getDrawable(R.drawable.seek_bar_thumb);
        drawableThumb.setBounds(0, 0, CONSTANT.DP_16, CONSTANT.DP_16);
        setThumb(new BitmapDrawable(getResources(), BM.drawableToBitmap(drawableThumb)));
        setmBackgroundDrawable(progressBackground);
        setBackgroundDrawable(null);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ae, 0, 0);

        thumbOnly = a.getBoolean(4, false);

        a.recycle();
    }

    /**
     * Checks only ACTION_DOWN, and only when justDownThumb is set. Returning false for a press
     * outside the thumb means the view does not handle the rest of that gesture. For example, with
     * thumb bounds 100 to 140, offset 0 and a slop of 8, presses with x from 92 to 148 are
     * accepted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (!justDownThumb || event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }

        if (thumbDrawable != null && (x > getThumbOffset() + thumbDrawable.getBounds().right + touchSlop
                || x < getThumbOffset() + thumbDrawable.getBounds().left - touchSlop)) {
            return false;
        }

        return super.onTouchEvent(event);
    }


    /**
     * Keeps the possibly tinted drawable in thumbDrawable so that onTouchEvent hit-tests the thumb
     * actually shown.
     */
    @Override
    public void setThumb(Drawable thumb) {
        if (ConfigMgr.getInstance()
                .getGeneralConfig()
                .isReadNightMode()) {
            thumb = BM.tintDrawable(thumb, ContextCompat.getColor(getContext(), R.color.nightSeekbarThumb));
        }
        this.thumbDrawable = thumb;
        super.setThumb(thumb);
    }

    public void setIsJustDownThumb(boolean isJustDownThumb) {
        justDownThumb = isJustDownThumb;
    }

    /**
     * When scaleNum is above 1 the argument is ignored.
     * Otherwise a null background would make onDraw throw.
     */
    public void setmBackgroundDrawable(Drawable background) {
        // With ticks enabled, the progress_src drawable replaces both fields and the night tint is
        // not applied.
        if (scaleNum > 1) {
            progressBackground  = PluginRely.getDrawable(R.drawable.seek_bar_progress_src);;
            progressDrawable = progressBackground;
        } else {
            progressBackground = background;
            progressDrawable = ConfigMgr.getInstance().getGeneralConfig().isReadNightMode() ? BM.tintDrawable(background, ContextCompat.getColor(getContext(), R.color.nightReadIcon)) : background;
        }
    }

    /**
     * Moves the origin to the center of the padded area and gives the track symmetric bounds
     * around it. For example, a 400 × 40 content area gives bounds of -200, -20, 200, 20; an odd
     * width of 401 shifts to -201 and 200.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();

        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1,
                (getHeight() - getPaddingTop() - getPaddingBottom()) >> 1);
        progressDrawable.setBounds(-((getWidth() - getPaddingLeft() - getPaddingRight())) >> 1,
                -((getHeight() - getPaddingTop() - getPaddingBottom())) >> 1,
                ((getWidth() - getPaddingLeft() - getPaddingRight())) >> 1,
                ((getHeight() - getPaddingTop() - getPaddingBottom())) >> 1);
        progressDrawable.draw(canvas);
        canvas.restore();
        if (scaleNum > 1) {

            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight();
            for (int i = 0; i <= scaleNum; i++) {
                // Ticks are spaced width / scaleNum apart, and each is centered by half the bitmap
                // width. For example, a width of 400 and scaleNum 4 place ticks at 0, 100, 200,
                // 300 and 400 past the left padding.
                int cx = (width / scaleNum) * i - scaleBitmap.getWidth() / 2 + getPaddingLeft();
                int cy = (height - scaleBitmap.getHeight()) / 2;
                if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
                    canvas.drawBitmap(scaleBitmap, cx, cy, scalePaint);
                } else {
                    canvas.drawBitmap(scaleBitmap, cx, cy, null);
                }
            }
        }
        // 进度线
        super.onDraw(canvas);
    }


    /**
     * 设置scale格数
     */
    public void setScaleNum(int scaleNum) {
        this.scaleNum = scaleNum;
        // Re-running setmBackgroundDrawable applies the branch for the new scaleNum. A value of 1
        // or less restores the default track drawable.
        setmBackgroundDrawable(APP.getResources().getDrawable(R.drawable.seek_bar_second_loading));
        invalidate();
    }

    @Override
    public void onThemeChanged(boolean isNightmode) {
        // Fresh drawables are loaded so the tinting inside setThumb and setmBackgroundDrawable
        // follows the current mode.
        progressBackground = APP.getResources().getDrawable(R.drawable.seek_bar_second_loading);
        themeThumb = APP.getResources().getDrawable(R.drawable.seek_bar_thumb);
        setThumb(themeThumb);
        setmBackgroundDrawable(progressBackground);
        invalidate();
    }
}
