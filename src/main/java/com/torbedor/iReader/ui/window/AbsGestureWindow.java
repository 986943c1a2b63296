/*
 * Hosts one sliding content panel, child 0, that is pinned to the left or right edge according to
 * getAncherType and can be dragged, flung or tapped away. onInterceptTouchEvent claims a drag from
 * the distance and gradient between the down point and the move point; onTouchEvent then shifts
 * the content directly and, on release, settleScroll or a tap-outside close picks a target and
 * calls startScroll. dispatchDraw advances the Scroller each frame, closes the window when a
 * scroll ends off-screen, and draws an edge shadow plus a dimming rectangle over the uncovered
 * area. Hardware layers are turned on for a drag or scroll and off when the scroll finishes.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.tools.Util;

public abstract class AbsGestureWindow extends AbsWindow {
    /**
     * Width in pixels of the gradient strip drawn at the panel's edge, also added to close
     * distances so the strip leaves the screen too.
     */
    private int mShadowWidth;

    /**
     * 动画是否从左侧进入
     *
     * @return true/false
     */
    protected boolean isAnimationLeftIn() {
        return true;
    }

    /**
     * Upper bound in milliseconds for every scroll that startScroll starts.
     */
    private final static int MAX_SETTLE_DURATION = 400; // ms

    protected final static int TOUCH_STATE_REST = 0;
    protected final static int TOUCH_STATE_SCROLLING = 1;

    /**
     * Only two cases are told apart: the two ANCHER_LEFT values count as left-anchored, and any
     * other value counts as right-anchored.
     */
    public static final int ANCHER_LEFT_FROM_LEFT = 0;
    public static final int ANCHER_LEFT_FROM_RIGHT = 1;
    public static final int ANCHER_RIGHT_FROM_RIGHT = 2;

    /**
     * REST or SCROLLING; onInterceptTouchEvent steals the gesture while it is SCROLLING, and
     * cleanState resets it after each release.
     */
    protected int mTouchState;
    protected float mLastMotionX;
    protected Scroller mScroller;
    /**
     * Set on a DOWN outside the content while no scroll runs, and cleared by any real drag, so
     * only a plain tap outside closes the panel.
     */
    private boolean mShouldClose = false;

    private Drawable mRightShadow;
    private Drawable mLeftShadow;
    private Paint mShadowPaint;

    private VelocityTracker mVelocityTracker;
    private int mMinFlingVelocity;
    private Point mDownPoint;
    private Point mMovePoint;
    private boolean mEnableScroll = true;

    private int mTouchSlop;
    /**
     * Maximum dimming opacity, reached when the panel fully covers its width.
     */
    private float mShadowAlpha = 0.7f;

    private View mContentView;
    private int mContentOffset = 0;
    private int mAncherType;
    /**
     * Tracks whether setChildrenLayerType last asked for hardware layers, even when the device
     * check skipped the actual change.
     */
    private boolean mIsLayerEnabled = false;
    /**
     * Set by onEnterAnimation and used by the next onLayout, where the content widths are known.
     */
    private boolean mPendingEnterScroll = false;
    /**
     * Once set, the rest of the gesture up to the next DOWN is never intercepted.
     */
    private boolean mIsIgnoringGesture = false;

    /**
     * Threshold on the magnitude of the down-to-move gradient above which a move starts a panel
     * drag.
     */
    protected static final int GRADIENT = 2;

    public AbsGestureWindow(Context context) {
        super(context);
    }

    public AbsGestureWindow(Context context, BaseBook book) {
        super(context);
    }

    public AbsGestureWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsGestureWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEnableScroll(boolean enable) {
        mEnableScroll = enable;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Any exception while drawing is printed and swallowed, so the rest of that frame is
        // skipped instead of crashing the view.
        try {
            // computeScrollOffset updates getCurrX while a scroll runs; the content is shifted by
            // the gap between that value and its current left.
            if (mScroller.computeScrollOffset()) {
                mContentView.offsetLeftAndRight(mScroller.getCurrX() - mContentView.getLeft());
                if (mScroller.isFinished()) {
                    if (mIsLayerEnabled) {
                        setChildrenLayerType(false);
                    }
                    // The left-anchored open position is left 0, so a scroll that ends anywhere
                    // else has moved the panel out and the window is closed.
                    if (isAncherLeft()) {
                        if (mContentView.getLeft() != 0) {
                            closeWithoutAnimation();
                        }
                    } else {
                        if (mContentView.getLeft() >= getMeasuredWidth()) {
                            closeWithoutAnimation();
                        }
                    }
                }
                // Requests the next frame so the scroll keeps advancing until the Scroller reports
                // it is done.
                ViewCompat.postInvalidateOnAnimation(AbsGestureWindow.this);
            }
            super.dispatchDraw(canvas);
            if (isAncherLeft()) {
                mRightShadow.setBounds(mContentView.getRight(), 0,
                        mContentView.getRight() + mShadowWidth, getMeasuredHeight());
                mRightShadow.draw(canvas);
                if (mContentView.getRight() < getMeasuredWidth()
                        && mContentView.getRight() > 0) {
                    // Dimming grows with how much of the panel shows; for example a 600 px panel
                    // whose right edge is at 300 gives alpha 0.5 * 0.7 * 255 = 89.
                    float shadowAlpha = (float) mContentView.getRight() / mContentView.getMeasuredWidth();
                    mShadowPaint.setAlpha((int) (shadowAlpha * mShadowAlpha * 255));
                    canvas.drawRect(mContentView.getRight(), 0, getMeasuredWidth(),
                            getMeasuredHeight(), mShadowPaint);
                }
            } else {
                mLeftShadow.setBounds(mContentView.getLeft(), 0,
                        mContentView.getLeft() - mShadowWidth, getMeasuredHeight());
                mLeftShadow.draw(canvas);
                if (mContentView.getLeft() < getMeasuredWidth()
                        && mContentView.getLeft() > 0) {
                    // Mirror of the left-anchored case; for example width 1080, a 600 px panel and
                    // left 780 give (1080 - 780) / 600 = 0.5.
                    float shadowAlpha = (float) (getMeasuredWidth() - mContentView.getLeft()) / mContentView.getMeasuredWidth();
                    if (shadowAlpha < 0) {
                        shadowAlpha = 0;
                    }
                    mShadowPaint.setAlpha((int) (shadowAlpha * mShadowAlpha * 255));
                    canvas.drawRect(0, 0, mContentView.getLeft(), getMeasuredHeight(),
                            mShadowPaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mScroller = new Scroller(context, AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate));
        mTouchState = TOUCH_STATE_REST;
        // Distance the finger must travel from the DOWN point before a move counts as a drag, both
        // here and in onTouchEvent.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // settleScroll doubles this value to decide whether a release is a fling.
        mMinFlingVelocity = ViewConfiguration.get(this.getContext()).getScaledMinimumFlingVelocity();
        mDownPoint = new Point();
        mMovePoint = new Point();

        // The two gradients run in opposite directions so each shadow is darkest next to the panel
        // edge it belongs to.
        mRightShadow = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, new int[]{
                0x00000000, 0x55333333});
        mLeftShadow = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, new int[]{
                0x55333333, 0x00000000});
        mShadowWidth = PluginRely.getDimen(R.dimen.dp_5);
        mShadowPaint = new Paint();
        mShadowPaint.setColor(Color.BLACK);
        // Read only once, during construction, so an override of getAncherType must not depend on
        // subclass fields, which are not yet initialized.
        mAncherType = getAncherType();
        // With animation off, AbsWindow.close and onOpen go straight to the window listener.
        disableAnimation();
        // The empty listener makes this view clickable, so touches on it are consumed instead of
        // passing to views behind it.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling disabled the RelativeLayout default is used and the panel never steals a
        // gesture.
        if (!mEnableScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        float currentX = ev.getX();
        float currentY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = currentX;
                mDownPoint.x = (int) currentX;
                mDownPoint.y = (int) currentY;
                mIsIgnoringGesture = false;
                break;
        }
        // While the global flag is off, MOVE events are not intercepted; any other action turns
        // the flag back on.
        if (!APP.getEnableScrollToLeft()) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) return super.onInterceptTouchEvent(ev);
            APP.setEnableScrollToLeft(true);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Once dragging, moves are kept unless the finger is at or right of the content's
                // right edge.
                if (mTouchState != TOUCH_STATE_REST) {
                    if (currentX >= mContentView.getRight()) {
                        return super.onInterceptTouchEvent(ev);
                    }
                    return true;
                }
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN during a running scroll goes straight to SCROLLING, so the finger can
                // catch the moving panel.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;

            case MotionEvent.ACTION_MOVE:
                mMovePoint.x = (int) currentX;
                mMovePoint.y = (int) ev.getY();
                int distance = Util.calculateA2B(mDownPoint, mMovePoint);// 两点之间的距离
                final float gradient = Util.calculateGradient(mDownPoint,
                        mMovePoint);// 计算两点的角度
                // After the slop is passed, a gradient magnitude above GRADIENT starts a drag, one
                // below 0.8 while not yet dragging ignores the whole gesture, and values from 0.8
                // to GRADIENT decide nothing, so later moves check again.
                if (!mIsIgnoringGesture && distance >= mTouchSlop) {
                    if (Math.abs(gradient) > GRADIENT) { // 角度大于2的都拦截
                        mLastMotionX = currentX;
                        mTouchState = TOUCH_STATE_SCROLLING;
                        mShouldClose = false;
                    } else {
                        if (mTouchState != TOUCH_STATE_SCROLLING && Math.abs(gradient) < 0.8f) {
                            mIsIgnoringGesture = true;
                        }
                    }
                }
                break;
        }
        // The gesture is claimed only while dragging and not marked as ignored.
        return mTouchState != TOUCH_STATE_REST && !mIsIgnoringGesture;
    }

    private void setChildrenLayerType(boolean enable) {

        // The flag is stored before the device check so callers see the requested state even when
        // the layer change is skipped.
        mIsLayerEnabled = enable;
        // Skips layer changes for one listed model and for two manufacturers on the Jelly Bean API
        // level.
        if ("HUAWEI MT1-U06".equalsIgnoreCase(DeviceInfor.mModelNumber) ||
                (("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) ||
                        ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN))) {
            return;
        }
        int type = enable ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewCompat.setLayerType(child, type, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Keeps the content's current left, plus mContentOffset, so a relayout during a drag or
        // scroll does not snap the panel back.
        mContentView = getChildAt(0);
        int left = mContentView.getLeft() + mContentOffset;
        if (isAncherLeft()) {
            mContentView.layout(left, 0, left + mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
        } else {
            // The right-anchored panel is laid out flush with the right edge; for example width
            // 1080 and a 600 px panel give left 480.
            int rightAncherLeft = getMeasuredWidth() - mContentView.getMeasuredWidth() - mContentOffset;
            mContentView.layout(rightAncherLeft,
                    0,
                    rightAncherLeft + mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
        }
        if (mPendingEnterScroll) {
            if (isAncherLeft()) {
                // The left-anchored entry starts fully hidden, one panel width plus the shadow to
                // the left, and travels the same distance to 0.
                startScroll(-mContentView.getWidth() - mShadowWidth, mContentView.getWidth()
                        + mShadowWidth, 0);
            } else {
                // For example width 1080, a 600 px panel, shadow 5 and a first layout with left 0
                // give a start of 1085 and a travel of -605, ending at 480.
                startScroll(getMeasuredWidth() - mContentView.getMeasuredWidth() - left
                        + mContentView.getWidth() + mShadowWidth,
                        -(mContentView.getWidth() + mShadowWidth), 0);
            }
            mPendingEnterScroll = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // With scrolling disabled every event is still consumed, so nothing behind the window
        // receives it.
        if (!mEnableScroll) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mIsIgnoringGesture = false;
        }

        if (!APP.getEnableScrollToLeft()) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) return super.onTouchEvent(ev);
            APP.setEnableScrollToLeft(true);
        }

        final float currentX = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN on the content during a scroll stops it, so the panel stays under the
                // finger.
                if (!mScroller.isFinished() && currentX < mContentView.getRight()) {
                    mShouldClose = false;
                    stopAnimation();
                }
                // A tap counts as a close only when no scroll is running and it lands outside the
                // content on its open side.
                if (isAncherLeft()) {
                    mShouldClose = mScroller.isFinished() && currentX > mContentView.getRight();
                } else {
                    mShouldClose = mScroller.isFinished() && currentX < mContentView.getLeft();
                }
                mLastMotionX = currentX;
                // 初始化速率检测器
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, because computeCurrentVelocity is given 1000
                // ms; without a tracker it stays 0, which settles by position alone.
                int initialVelocity = 0;
                // 计算速率
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    initialVelocity = (int) mVelocityTracker.getXVelocity();
                }
                // A tap outside sends the panel off-screen past its shadow; the scroll's end in
                // dispatchDraw then closes the window.
                if (mShouldClose) {
                    mShouldClose = false;
                    if (isAncherLeft()) {
                        startScroll(mContentView.getLeft(),
                                -mContentView.getWidth()
                                        - mShadowWidth - mContentView.getLeft(),
                                0);
                    } else {
                        startScroll(mContentView.getLeft(),
                                getMeasuredWidth() + mShadowWidth
                                        - mContentView.getLeft(),
                                0);
                    }
                } else {
                    settleScroll(currentX, initialVelocity, currentX - mLastMotionX);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final float deltaX = currentX - mLastMotionX;
                mMovePoint.x = (int) currentX;
                mMovePoint.y = (int) ev.getY();
                // 交给速率检测器处理事件
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(ev);
                float aimLeft = mContentView.getLeft();
                // Moves count only after the slop from the DOWN point; the first counted move only
                // enables layers, so the content starts moving on the next one.
                if (Util.calculateA2B(mDownPoint, mMovePoint) >= mTouchSlop) {
                    if (isAncherLeft()) {
                        aimLeft += deltaX;
                        // Moves that would take the panel past its open edge or beyond full width
                        // are dropped whole, not clamped.
                        if (aimLeft <= 0 && aimLeft >= -mContentView.getWidth()) {
                            if (!mIsLayerEnabled) {
                                setChildrenLayerType(true);
                            } else {
                                mContentView.offsetLeftAndRight((int) deltaX);
                                ViewCompat.postInvalidateOnAnimation(AbsGestureWindow.this);
                            }
                        }
                    } else {
                        aimLeft += deltaX;
                        if (aimLeft >= getMeasuredWidth() - mContentView.getMeasuredWidth()
                                && aimLeft <= getMeasuredWidth()) {
                            if (!mIsLayerEnabled) {
                                setChildrenLayerType(true);
                            } else {
                                mContentView.offsetLeftAndRight((int) deltaX);
                                ViewCompat.postInvalidateOnAnimation(AbsGestureWindow.this);
                            }
                        }
                    }
                    mShouldClose = false;
                }
                // Updated on every move, including dropped ones, so each delta measures only the
                // latest step.
                mLastMotionX = currentX;
                break;
        }
        return true;
    }

    @Override
    public void onEnterAnimation() {
        mPendingEnterScroll = true;
    }

    @Override
    public void onCloseAnimation() {
        // Before the first layout there is no content view, so nothing can slide out.
        if (mContentView == null) {
            return;
        }
        int startX = mContentView.getLeft();
        if (isAncherLeft()) {
            startScroll(startX, -mContentView.getWidth()
                    - mShadowWidth - startX, 0);
        } else {
            startScroll(startX, getMeasuredWidth() + mShadowWidth - startX,
                    0);
        }
    }

    protected void cleanState() {
        mTouchState = TOUCH_STATE_REST;
        // The tracker is recycled and cleared so the next gesture obtains a fresh one.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
    }

    // starts the scroll, the duration depends on distance and velocity
    public void startScroll(int startX, int dx, int velocity) {

        // A zero distance starts nothing and only drops the layers, so dispatchDraw gets no
        // finished-scroll step and does not close the window.
        if (dx != 0) {
            if (!mIsLayerEnabled) {
                setChildrenLayerType(true);
            }
            final int width = getMeasuredWidth();
            final int halfWidth = width / 2;
            final float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / width);
            // Duration is distance over velocity, times 4, capped at MAX_SETTLE_DURATION; for
            // example a computed distance of 800 at 20000 px/s gives 4 * 40 = 160 ms, and a zero
            // velocity gives 400 ms.
            final float distance = halfWidth + halfWidth * Util.distanceInfluenceForSnapDuration(distanceRatio);
            int duration;
            if (velocity > 0) {
                duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
            } else {
                duration = MAX_SETTLE_DURATION;
            }
            duration = Math.min(duration, MAX_SETTLE_DURATION);
            mScroller.startScroll(startX, 0, dx, 0, duration);
            ViewCompat.postInvalidateOnAnimation(AbsGestureWindow.this);
        } else {
            if (mIsLayerEnabled) {
                setChildrenLayerType(false);
            }
        }
    }

    // responsible of calling startScroll() method when decide the next scroll
    // state
    private void settleScroll(float currentX, int velocity, float deltaX) {
        // Runs cleanState first, so the touch state and velocity tracker are reset before the
        // target is chosen.
        cleanState();
        int startX = mContentView.getLeft();
        if (isAncherLeft()) {

            // 快速向左移动的close,速度为了quick速度的2倍
            if (velocity < -(mMinFlingVelocity << 1)) {
                startScroll(startX, -mContentView.getWidth()
                        - mShadowWidth - startX, Math.abs(velocity));
            }
            // 快速向右移动的open
            else if (velocity > (mMinFlingVelocity << 1)) {
                startScroll(startX, -startX, Math.abs(velocity));
            }
            // 慢速移动时根据位置决定close或open
            else {
                // A slow release closes the panel once more than half is hidden; for example with
                // a 600 px panel, left -350 closes and -250 opens.
                if (startX < -mContentView.getMeasuredWidth() * .5) {
                    startScroll(startX, -mContentView.getWidth()
                            - mShadowWidth - startX, Math.abs(velocity));
                } else {
                    startScroll(startX, -startX, Math.abs(velocity));
                }
            }
        } else {
            // For the right anchor a fast leftward fling opens the panel fully.
            if (velocity < -(mMinFlingVelocity << 1)) {
                startScroll(startX, getMeasuredWidth()
                        - mContentView.getMeasuredWidth()
                        - startX, Math.abs(velocity));
            } else if (velocity > (mMinFlingVelocity << 1)) {
                startScroll(startX, getMeasuredWidth() + mShadowWidth
                        - startX, Math.abs(velocity));
            } else {
                // For example width 1080 and a 600 px panel put the threshold at 780, so left 800
                // closes and 700 opens.
                if (startX > getMeasuredWidth() - mContentView.getMeasuredWidth() * .5) {
                    startScroll(startX, getMeasuredWidth() + mShadowWidth
                                    - startX,
                            Math.abs(velocity));
                } else {
                    startScroll(startX, getMeasuredWidth()
                            - mContentView.getMeasuredWidth()
                            - startX, Math.abs(velocity));
                }
            }
        }
    }

    protected void stopAnimation() {
        // Aborting makes isFinished true, which the DOWN branch of onTouchEvent relies on when it
        // decides whether a tap closes the panel.
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    protected int getAncherType() {
        // Subclasses override this to change the side; it is read once during construction.
        return ANCHER_LEFT_FROM_LEFT;
    }

    private boolean isAncherLeft() {
        return mAncherType == ANCHER_LEFT_FROM_LEFT
                || mAncherType == ANCHER_LEFT_FROM_RIGHT;
    }
}
