/*
 * Base RelativeLayout for in-app windows, which reports open and close to a ListenerWindow using
 * the view's id and closes itself on the back key or on a touch that starts outside contains(). It
 * owns a cloned LayoutInflater whose theme factory records inflated views, so day/night changes
 * from ThemeManager can be applied later. close plays the subclass's close animation only when
 * animation is enabled; otherwise it notifies the listener at once. adjustPadding works out
 * navigation-bar padding for immersive windows and schedules a relayout.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLayoutFactory;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ActivityUtil;

public abstract class AbsWindow extends RelativeLayout implements IAddThemeView,
        OnThemeChangedListener {

    /**
     * Hit test in this view's coordinates; onDown closes the window for any DOWN outside it.
     */
    protected abstract boolean contains(float x, float y);

    public abstract void onEnterAnimation();

    public abstract void onCloseAnimation();

    private boolean mAnimationEnabled;
    ListenerWindow mListenerWindow;
    boolean mFocusEnabled;
    public boolean isImmersive = false;
    public boolean noPaddingTop = false;
    public boolean noPaddingBottom = false;
    /**
     * Time of the last adjustPadding run, used to drop calls that come within 500 ms of it.
     */
    private long mLastAdjustTime = 0;

    public boolean mIsScreenPortrait = true;
    public LayoutInflater mInflater;

    private ThemeLayoutFactory mThemeFactory;
    private ListenerWindowStatus mListenerWindowStatus;
    public Context mContext;
    BaseGestureDetector mGestureDetector;

    /**
     * Only stored here by adjustPadding; nothing in this class applies them to the view's own
     * padding.
     */
    int mTopPadding;
    int mRightPadding;
    int mBottomPadding;

    public AbsWindow(Context context) {
        super(context);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called from every constructor, so a subclass override runs before that subclass's field
     * initializers.
     */
    protected void init(Context context) {
        mContext = context;
        mFocusEnabled = true;
        // The cloned inflater gets the theme factory, and the factory is handed the inflater's
        // previous factory.
        mInflater = LayoutInflater.from(context).cloneInContext(context);
        mThemeFactory = new ThemeLayoutFactory(mInflater, mInflater.getFactory());
        mInflater.setFactory(mThemeFactory);
        mAnimationEnabled = false;
        mGestureDetector = new BaseGestureDetector(new BaseSimpleOnGestureListener());
        // Feeds every touch to the gesture detector, then returns false so the view's normal touch
        // handling still runs.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector != null)
                    mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

    }

    /**
     * The id set here is the one passed to the listener's onOpen and onClose.
     */
    public void build(int id) {
        setId(id);
        adjustPadding();
    }

    public View getBottomView() {
        return null;
    }

    public void adjustPadding() {
        // Calls within 500 ms of the last run are ignored, and that run's time is kept.
        if (System.currentTimeMillis() - mLastAdjustTime < 500)
            return;

        mLastAdjustTime = System.currentTimeMillis();
        // Padding applies only to an immersive window with a navigation bar and a current
        // activity, and not when noPaddingBottom is set; getContext must be an Activity for the
        // cast.
        if (isImmersive && ActivityUtil.hasNavigationBar((Activity) getContext()) && APP.getCurrActivity() != null && !noPaddingBottom) {
            // Any requested orientation other than portrait, reverse portrait or unspecified
            // places the bar on the right.
            if (APP.getCurrActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && APP.getCurrActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    && APP.getCurrActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                mRightPadding = DeviceInfor.getNavigationBarHeight(APP.getCurrActivity());

            } else {
                View navigationBarBackground = APP.getCurrActivity().getWindow().getDecorView().findViewById(android.R.id.navigationBarBackground);
                // In portrait the bottom padding is set only when the decor view has no navigation
                // bar background view.
                if (navigationBarBackground == null) {
                    mBottomPadding = DeviceInfor.getNavigationBarHeight(APP.getCurrActivity());
                }
            }
        } else {

            // Outside immersive mode all three paddings drop to 0, whereas the immersive branch
            // leaves the values it does not set unchanged.
            mTopPadding = 0;
            mRightPadding = 0;
            mBottomPadding = 0;
        }
        // The relayout is posted after 100 ms rather than requested at once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        }, 100);
    }

    public void resetByMultiWindow(boolean enable) {
        isImmersive = enable;
        adjustPadding();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back always closes the window and is consumed, so it never reaches the parent or the
            // activity.
            case KeyEvent.KEYCODE_BACK:
                close();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    public void close() {
        // The window leaves theme updates before closing, so theme changes stop reaching it even
        // while its close animation plays.
        ThemeManager.getInstance().detach(this);
        if (mAnimationEnabled) {
            onCloseAnimation();
        } else {
            if (mListenerWindow != null) {
                mListenerWindow.onClose(getId(), this);
            }
        }
    }

    /**
     * Unlike close, this neither animates nor detaches from ThemeManager.
     */
    public void closeWithoutAnimation() {
        if (mListenerWindow != null) {
            mListenerWindow.onClose(getId(), this);
        }
    }

    public void openWithoutAnimation() {
        if (mListenerWindow != null) {
            mListenerWindow.onOpen(getId(), this);
        }
    }

    public void setListenerWindow(ListenerWindow listenerWindow) {
        mListenerWindow = listenerWindow;
    }

    public void enableAnimation() {
        mAnimationEnabled = false;
    }

    public void disableAnimation() {
        mAnimationEnabled = false;
    }

    public boolean isEnableAnimation() {
        return mAnimationEnabled;
    }

    public void onOpen() {
        // The listener is told first, and the enter animation, if enabled, starts afterwards.
        ThemeManager.getInstance().attach(this);
        if (mListenerWindow != null) {
            mListenerWindow.onOpen(getId(), this);
        }
        if (mAnimationEnabled) {
            onEnterAnimation();
        }
    }

    public void addRoot(View view) {
        addView(view);
    }

    public void addRoot(View view, LinearLayout.LayoutParams lp) {
        addView(view, lp);
    }

    protected void onCloseAnimation(View view, Animation anim) {
        if (view == null) {
            return;
        }
        // The shared listener reports onClose only when the animation ends.
        anim.setAnimationListener(mAnimationListener);
        view.startAnimation(anim);
    }

    protected Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            if (mListenerWindow != null) {
                mListenerWindow.onClose(getId(), AbsWindow.this);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

    };

    protected void onOpenAnimation(View view, Animation anim) {
        if (view == null) {
            return;
        }
        view.startAnimation(anim);
    }

    public void setBackground(int id) {
        setBackgroundResource(id);
    }

    public void enableFocus() {
        mFocusEnabled = true;
    }

    public void disableFocus() {
        mFocusEnabled = false;
    }

    public void setListenerWindowStatus(ListenerWindowStatus listenerWindowStatus) {
        mListenerWindowStatus = listenerWindowStatus;
    }

    public ListenerWindowStatus getListenerWindowStatus() {
        return mListenerWindowStatus;
    }

    @Override
    public void addThemeView(View view, String id, int key) {
        mThemeFactory.addThemeView(getContext(), view, id, key);
    }

    @Override
    public void addThemeView(OnThemeChangedListener listener) {
        mThemeFactory.addThemeListener(listener);
    }

    @Override
    public void onThemeChanged(boolean dayNight) {
        mThemeFactory.onThemeChanged(dayNight);
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    private class BaseGestureDetector extends GestureDetector {
        public BaseGestureDetector(OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }
    }

    private class BaseSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        /**
         * 点击窗口内容以外的区域时关闭窗口
         */
        @Override
        public boolean onDown(MotionEvent downEvent) {
            if (downEvent != null) {
                if (!contains(downEvent.getX(), downEvent.getY())) {
                    close();
                }
            } else {
                close();
            }
            return true;
        }
    }
}
