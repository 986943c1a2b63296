/*
 * Frame layout that dims its children with a black layer while the general config's mEnableNight
 * flag is on, and fades that layer over 200 ms through startNightAnim. Whenever the flag differs
 * from the value seen on the previous draw, it calls SystemBarUtil to adjust the navigation bar
 * color. State from onAnimating keeps invalidations from reaching ancestors during a fragment
 * transition and forces a redraw when it finishes. Unlike NightReadFrameLayout, it reads no
 * attributes and never registers with ThemeLoader.
 */
package com.torbedor.iReader.View.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.torbedor.iReader.View.box.listener.NightAnimationInterface;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.fragment.base.AnimatingListener;

public class NightShadowFrameLayout extends FrameLayout implements NightShadowView, NightAnimationInterface, AnimatingListener {

    /**
     * Fade progress from 0 to 1, read only while animating is true.
     */
    float dimAlpha;
    boolean animatingIn = true;
    boolean animating = false;
    /**
     * Latest animation id; an animator clears animating only if no newer fade has started since.
     */
    int animationId;
    private boolean enabled;
    private Paint dimPaint;
    /**
     * Null until the first draw, so the navigation bar is adjusted on that draw whatever the mode.
     */
    private Boolean lastNightMode = null;
    private boolean animatingLayout = false; // 跟随fragment切换，布局是否正在动画过程中

    public NightShadowFrameLayout(Context context) {
        super(context);
        init();
    }

    public NightShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NightShadowFrameLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public void setSwitch(boolean enable) {
        this.enabled = enable;
    }

    private void init() {
        lastNightMode = null;
        enabled = true;
        dimPaint = new Paint();
        dimPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        dimPaint.setColor(Color.argb(Math.round(0.6f * 255), 0, 0, 0));
        dimAlpha = 1f;
        animatingIn = true;
        animating = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // 夜间模式下，会有一层黑色蒙版。
        // 修改对，是动画过程中有黑色蒙版。
        if ((enabled && (animating || ConfigMgr.getInstance().getGeneralConfig().mEnableNight))) {
            // The factor is dimAlpha while fading, otherwise 1 or 0 by mEnableNight, then
            // multiplied by 0.6 and 255. Steady night gives 153, and a fade at 0.5 gives 76.5,
            // which rounds to 77.
            dimPaint.setColor(Color.argb(
                    Math.round((animating ? dimAlpha : ((ConfigMgr.getInstance().getGeneralConfig().mEnableNight) ? 1
                            : 0))
                            * 0.6f * 255), 0, 0, 0));
            canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        }
        // 夜间模式切换后调整导航栏颜色
        if (lastNightMode != Boolean.valueOf(ConfigMgr.getInstance().getGeneralConfig().mEnableNight)) {
            SystemBarUtil.adjustNavigationBarColorForDayOrNightMode(this);
            // Recorded after adjusting, so the bar is adjusted once per mode change rather than on
            // every frame.
            lastNightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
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
                // A fade-in follows progress and a fade-out inverts it; for example, progress 0.25
                // gives dimAlpha 0.75 when fading out.
                if (animatingIn)
                    dimAlpha = (Float) animation.getAnimatedValue();
                else
                    dimAlpha = 1 - (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Null stops dirty regions from propagating upward while the fragment transition runs.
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

}
