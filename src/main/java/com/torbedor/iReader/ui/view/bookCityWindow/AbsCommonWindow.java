/*
 * Base class for windows that animate in and out. Each constructor calls initView so the subclass
 * can build its content, and show and hide run the subclass's animations with the shared listeners
 * attached. The animated flag chooses between animating and acting at once. visibilityListener
 * hears onShow at the start of show, and hears onHide only when hide runs without animation.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.torbedor.iReader.View.box.NightShadowRelativeLayout;

public abstract class AbsCommonWindow extends NightShadowRelativeLayout {

    protected OnStateChangedListener stateListener;
    protected OnModeChangedListener modeListener;
    protected OnVisibilityListener visibilityListener;
    protected OnDismissListener dismissListener;

    /**
     * CommonWindow clears this on outside touches, so the next hide skips the animation and calls
     * onHide directly.
     */
    protected boolean animated = true;
    protected AnimationListener showAnimationListener = new ShowAnimationListener(this);
    protected AnimationListener hideAnimationListener = new HideAnimationListener(this);

    public AbsCommonWindow(Context context) {
        super(context);
        // initView runs inside this constructor, before any subclass field initializers, so a
        // subclass field that has an initializer is overwritten after initView sets it.
        initView(context);
    }

    public AbsCommonWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AbsCommonWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected abstract void initView(Context context);

    public void show() {
        if (animated) {
            startShowAnimation();
        }
        // onShow fires as soon as the animation starts, not when it finishes.
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
    }

    public void hide() {
        // With animation on, this method doesn't call onHide itself.
        if (animated) {
            startHideAnimation();
        } else {
            if (visibilityListener != null) {
                visibilityListener.onHide();
            }
        }
    }

    private void startShowAnimation() {
        Animation showAnimation = initShadow();
        showAnimation.setAnimationListener(showAnimationListener);
        startAnimation(showAnimation);
    }

    private void startHideAnimation() {
        Animation hideAnimation = createHideAnimation();
        hideAnimation.setAnimationListener(hideAnimationListener);
        startAnimation(hideAnimation);
    }

    protected abstract Animation initShadow();

    protected abstract Animation createHideAnimation();

    public void setStateListener(OnStateChangedListener listener) {
        this.stateListener = listener;
    }

    public void setModeListener(OnModeChangedListener listener) {
        this.modeListener = listener;
    }

    public void setVisibilityListener(OnVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

}
