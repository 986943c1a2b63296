/*
 * Frame layout that draws a translucent black layer over its children in night reading mode, and
 * fades that layer in or out when startNightAnim runs. On each draw, dispatchDraw decides from the
 * enabled switch, the animating flag and ConfigMgr's night flag, and uses dimAlpha while a fade
 * runs. A ValueAnimator drives dimAlpha and requests redraws. While an enclosing fragment
 * transition runs, onAnimating keeps invalidations from reaching ancestors and forces a redraw
 * when the transition ends.
 */
package com.torbedor.iReader.View.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.listener.NightAnimationInterface;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLoader;
import com.torbedor.iReader.ui.fragment.base.AnimatingListener;

public class NightReadFrameLayout extends FrameLayout implements NightAnimationInterface, OnThemeChangedListener,
        AnimatingListener {

    /**
     * Fade progress from 0 to 1, read by dispatchDraw only while animating is true.
     */
    float dimAlpha;
    boolean animatingIn = true;
    boolean animating = false;
    /**
     * Incremented by each startNightAnim call. An animator clears animating only if its captured
     * id is still the latest, so an older animator ending late cannot cut a newer fade short.
     */
    int animationId;
    /**
     * Master switch: when false, no layer is drawn, not even during a fade.
     */
    private boolean enabled;
    private Paint dimPaint;
    private boolean registerOnLoad = false;
    private boolean needStore = false;
    private Boolean lastNightMode = null;
    private boolean animatingLayout = false; // 跟随fragment切换，布局是否正在动画过程中

    public NightReadFrameLayout(Context context) {
        this(context, null);
    }

    public NightReadFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightReadFrameLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }

    public void setSwitch(boolean enable) {
        this.enabled = enable;
    }

    private void setup(Context context, AttributeSet attrs) {
        loadAttributes(context, attrs);
        lastNightMode = null;
        enabled = true;
        dimPaint = new Paint();
        dimPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Starting alpha of 153; dispatchDraw sets a new color before every rectangle it draws.
        dimPaint.setColor(Color.argb(Math.round(0.6f * 255), 0, 0, 0));
        dimAlpha = 1f;
        animatingIn = true;
        animating = false;
        // Registers only when index 4 is true; index 3 then chooses addListener over
        // storeListener.
        if (needStore)
            if (registerOnLoad) {
                ThemeLoader.getInstance().addListener(this);
            } else {
                ThemeLoader.getInstance().storeListener(this);
            }
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // With null attributes both flags stay false, so views built in code never register with
        // ThemeLoader.
        if (context == null || attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NightView, 0, 0);
        registerOnLoad = typedArray.getBoolean(3, false);
        needStore = typedArray.getBoolean(4, false);
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer is painted after the children so it covers them.
        super.dispatchDraw(canvas);

        // 夜间模式下，会有一层黑色蒙版。
        // 修改对，是动画过程中有黑色蒙版。
        if ((enabled && (animating || ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()))) {
            // The factor is dimAlpha while fading, otherwise 1 in night mode, then multiplied by
            // 0.45 and 255. For example, halfway through a fade 0.5 × 0.45 × 255 = 57.375 rounds
            // to 57, and steady night gives 115. After a fade-out ends, animating is false, so day
            // mode skips drawing entirely.
            dimPaint.setColor(Color.argb(Math.round((animating ? dimAlpha
                            : (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode() ? 1f : 0f)) * 0.45f * 255),
                    0, 0, 0));
            canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        }
    }

    @Override
    public void startNightAnim(boolean dim) {
        // Claims a fresh id so earlier animators no longer control the animating flag.
        final int id = ++animationId;
        animating = true;
        animatingIn = dim;
        clearAnimation();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // The fade lasts 200 ms.
        valueAnimator.setDuration(200);
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (id == animationId) {
                    animating = false;
                }
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A fade-in uses progress directly and a fade-out inverts it; for example,
                // progress 0.25 gives dimAlpha 0.25 going in and 0.75 going out.
                if (animatingIn)
                    dimAlpha = (Float) animation.getAnimatedValue();
                else
                    dimAlpha = 1 - (Float) animation.getAnimatedValue();
                // postInvalidate lets the redraw be requested from whatever thread the update
                // arrives on.
                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Returning null stops dirty regions from propagating to ancestors while the fragment
        // transition is running.
        if (animatingLayout) {
            return null;
        }
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void onAnimating(boolean animating) {
        animatingLayout = animating;
        // 因为super的invalidateChildInParent被屏蔽了，所以这里主动进行buffer 的刷新
        if (!animatingLayout) {
            if (getChildCount() > 0) {
                ViewCompat.postInvalidateOnAnimation(getChildAt(0));
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void onThemeChanged(boolean isNightMode) {
        // Redraws so dispatchDraw rereads the night flag; the argument is ignored.
        invalidate();
    }
}
