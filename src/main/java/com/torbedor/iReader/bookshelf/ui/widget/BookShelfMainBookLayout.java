/*
 * Wraps a bookshelf row so that, once enabled, a leftward swipe drags the book view and reveals a
 * more panel from the right edge, with resistance that grows as the drag lengthens.
 * onInterceptTouchEvent decides whether to take the gesture from the children, onTouchEvent moves
 * both views through computeTranslation, and settleSwipe animates them back on release.
 * settleSwipe also runs the jump action if the drag passed triggerDistance. MoreViewPositioner,
 * posted from setMoreVisible, fills in triggerDistance and maxTranslate; until then maxTranslate
 * is 0 and no drag moves anything.
 */
package com.torbedor.iReader.bookshelf.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;

public class BookShelfMainBookLayout extends FrameLayout {
    private final static int animDuration = 200;
    private boolean enabled;
    private int touchSlop;
    View moreView;
    private TextView moreDescView;
    private String jumpBeforeText;
    private String jumpAfterText;
    /**
     * Drag distance past which the description text switches and a release triggers the jump.
     */
    int triggerDistance;
    /**
     * Largest leftward translation of the book view; 0 until positioned.
     */
    int maxTranslate;
    private float lastTouchX;
    private long touchDownTime;
    private int longPressTimeout;
    private Runnable onJumpAction;
    private View bookView;
    private View coverView;
    /**
     * Set once a press on the cover outlasts the long-press timeout; the rest of that gesture is
     * not intercepted.
     */
    private boolean longPressHandled;
    private boolean dragging;

    public BookShelfMainBookLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public BookShelfMainBookLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BookShelfMainBookLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Disabled until setMoreVisible turns it on, so interception is left to FrameLayout.
        enabled = false;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        jumpBeforeText = APP.getString(R.string.bookshelf_main_jump_all_before);
        jumpAfterText = APP.getString(R.string.bookshelf_main_jump_all_after);
        // 初始触发距离，布局后按更多视图的宽度重新计算
        triggerDistance = CONSTANT.DP_20;

        // The more view is added first, so the book view added after it draws on top.
        moreView = LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_main_item_more, null);
        LayoutParams lpMore = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpMore.gravity = Gravity.CENTER_VERTICAL;
        moreView.setLayoutParams(lpMore);
        moreView.setVisibility(View.GONE);
        addView(moreView);
        moreDescView = (TextView) moreView.findViewById(R.id.bookshelf_main_more_desc);

        bookView = LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_main_item_book, null);
        LayoutParams lpBook = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpBook.gravity = Gravity.CENTER_VERTICAL;
        bookView.setLayoutParams(lpBook);
        addView(bookView);
        coverView = bookView.findViewById(R.id.bookshelf_main_cover);
    }

    public void setMoreVisible(boolean enabled, Runnable onJumpAction) {
        this.enabled = enabled;
        moreView.setVisibility(enabled ? VISIBLE : INVISIBLE);
        this.onJumpAction = onJumpAction;
        // Widths are read later in a posted runnable rather than now, when the view may not be
        // laid out yet.
        post(new MoreViewPositioner(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                dragging = false;
                longPressHandled = false;
                // Only presses on the cover start the long-press clock; a value of 0 turns the
                // long-press check off for this gesture.
                if (isTouchOnCover(ev)) {
                    touchDownTime = System.currentTimeMillis();
                } else {
                    touchDownTime = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!longPressHandled) {
                    if (!dragging) {
                        // The long-press check runs only on move events while no drag has started.
                        if (touchDownTime > 0 && longPressTimeout < System.currentTimeMillis() - touchDownTime) {
                            longPressHandled = true;
                        } else if (-(ev.getX() - lastTouchX) > touchSlop) {
                            dragging = true;
                            lastTouchX = ev.getX();
                        }
                    }
                    // Returning true takes the rest of the gesture away from the children.
                    if (dragging) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, this view consumes every event that reaches it.
        if (!enabled) {
            return true;
        }
        float dx = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                dx = event.getX() - lastTouchX;
                // A drag can also start here when no child handled the down event.
                if (!dragging && -dx > touchSlop) {
                    dragging = true;
                    // Removes the slop from the first step so the view does not jump: a dx of −20
                    // with a slop of 16 moves the view by −4.
                    dx += touchSlop;
                }
                if (dragging) {
                    lastTouchX = event.getX();
                    float fixedDx = computeTranslation(dx);
                    bookView.setTranslationX(fixedDx);
                    // The panel stays attached to the book view's right edge.
                    moreView.setTranslationX(getWidth() + fixedDx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                settleSwipe();
                break;
            default:
                break;
        }
        return true;
    }

    private float computeTranslation(float dx) {
        float translationX = bookView.getTranslationX();
        // At rest, rightward moves are ignored.
        if (translationX >= 0) {
            if (dx > 0) {
                return 0;
            }
        }
        // Before MoreViewPositioner runs, maxTranslate is 0 and the division below would have no
        // meaning, so nothing moves.
        if (maxTranslate == 0) {
            return 0;
        }
        // Each step counts for less as the drag grows: with maxTranslate 100, translation −50 and
        // dx −10, the result is −50 + 0.5 × −10 = −55.
        float x = translationX + (1 - -translationX / maxTranslate) * dx;
        if (x > 0) {
            return 0;
        }
        // The description text shows whether a release here would jump.
        if (x > -triggerDistance) {
            moreDescView.setText(jumpBeforeText);
            return x;
        }
        if (x > -maxTranslate) {
            moreDescView.setText(jumpAfterText);
            return x;
        }
        // Clamped at -maxTranslate.
        return -maxTranslate;
    }

    private boolean settleSwipe() {
        float translationX = bookView.getTranslationX();
        // A row at rest returns false without animating.
        if (translationX < 0) {
            AnimatorSet anim = new AnimatorSet();
            ObjectAnimator bookViewAnim = ObjectAnimator.ofFloat(bookView, "translationX", translationX, 0);
            ObjectAnimator moreViewAnim = ObjectAnimator.ofFloat(moreView, "translationX", getWidth() + translationX, getWidth());
            anim.playTogether(bookViewAnim, moreViewAnim);
            anim.setDuration(animDuration);
            anim.start();
            // The jump runs at once, not after the animation, and only when released beyond
            // triggerDistance.
            if (onJumpAction != null && translationX < -triggerDistance) {
                onJumpAction.run();
            }
            return true;
        }
        return false;
    }

    /**
     * 判断是否按到封面
     */
    private boolean isTouchOnCover(MotionEvent event) {
        if (event == null || coverView == null) {
            return false;
        }
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int[] locations = new int[2];
        coverView.getLocationInWindow(locations);
        // Strict comparisons, so a touch on the cover's edge pixels counts as outside.
        return x > locations[0] && x < locations[0] + coverView.getWidth() && y > locations[1] && y < locations[1] + coverView.getHeight();
    }
}
