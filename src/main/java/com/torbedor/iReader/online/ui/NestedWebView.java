/*
 * A WebView that acts as a child in support-library nested scrolling. Its touch handler tracks the
 * finger's vertical position, offers each move first to the nested-scrolling parent, then to the
 * WebView's own scrolling, then reports the remainder back to the parent. Every
 * NestedScrollingChild method delegates to one NestedScrollingChildHelper created in the
 * constructor, with nested scrolling enabled from the start.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torbedor.iReader.ui.view.AbsDownloadWebView;

public class NestedWebView extends AbsDownloadWebView implements NestedScrollingChild {

	
	/**
	 * Reused out-arrays filled by the helper; index 1 holds the y the parent consumed and the
	 * view's y shift in the window.
	 */
	private final int[] scrollConsumed = new int[2];    
	private final int[] scrollOffsetInWindow = new int[2];

	/**
	 * Window shift from the last nested dispatch, added to each copied event so its y stays in the
	 * coordinates the WebView saw before the parent moved it; zeroed on each down.
	 */
	private int scrollOffset;
	private int lastTouchY;
	

	private NestedScrollingChildHelper nestedHelper;

	/**
	 * On the first down only, lastTouchY is stored 5 px above the finger: down at y 300 stores
	 * 295, so a move still at 300 gives dy -5; later downs store the exact y.
	 */
	private boolean firstTouch=true;

	/** While set, a move does not ask the parent to stop intercepting touches. */
	boolean mDisallowIntercept;

	public NestedWebView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		nestedHelper = new NestedScrollingChildHelper(this);
		setNestedScrollingEnabled(true);
	}

	public NestedWebView(Context context) {
		// Constructors chain to the three-argument one with the platform webViewStyle attribute,
		// so the helper is always created.
		this(context,null);
	}

	public NestedWebView(Context context, AttributeSet attrs) {
		this(context, attrs,android.R.attr.webViewStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnValue = false;
		// Works on a copy so offsetting its location leaves the caller's event unchanged.
		MotionEvent vtev = MotionEvent.obtain(event);

		final int actionMasked = MotionEventCompat.getActionMasked(vtev);

		if (actionMasked == MotionEvent.ACTION_DOWN) {
			scrollOffset = 0;
		}

		// y is read before the offset is applied, so lastTouchY and dy use the raw position.
		int y = (int) vtev.getY();
		vtev.offsetLocation(0, scrollOffset);
		switch (actionMasked) {
		case MotionEvent.ACTION_DOWN:
			returnValue = super.onTouchEvent(vtev);
			if (firstTouch) {
                y -= 5;
                lastTouchY = y;
                firstTouch = false;
            } else {
                lastTouchY = y;
            }
			
			startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
            
			break;
		case MotionEvent.ACTION_MOVE:
			// Unless mDisallowIntercept is set, each move asks the parent to stop intercepting,
			// keeping the gesture in this view.
			if (!mDisallowIntercept) {
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
			}
			// dy is positive when the finger moves up: lastTouchY 500 and y 470 give dy 30, a
			// scroll toward later content.
			int dy = lastTouchY - y;
			
			// If the parent takes part, dy shrinks by that amount and lastTouchY is corrected by
			// the view's shift; e.g. parent takes 20 of 30 and shifts the view by -20, leaving dy
			// 10 and lastTouchY 470 - (-20) = 490.
			if (dispatchNestedPreScroll(0, dy, scrollConsumed,scrollOffsetInWindow)) {
				dy -= scrollConsumed[1];
				lastTouchY = y - scrollOffsetInWindow[1];
				vtev.offsetLocation(0, -scrollOffsetInWindow[1]);
				scrollOffset = scrollOffsetInWindow[1];
			}
			
			returnValue = super.onTouchEvent(vtev);
			
			// Reports scrollConsumed[1] as consumed and the remaining dy as unconsumed; if the
			// parent moves, lastTouchY is lowered by dy.
			if (dispatchNestedScroll(0, scrollConsumed[1], 0, dy,scrollOffsetInWindow)) {
				vtev.offsetLocation(0, scrollOffsetInWindow[1]);
				scrollOffset = scrollOffsetInWindow[1];
				lastTouchY -= dy;
			}
			break;
		default:
			// Up, cancel and any other action end the nested scroll after the WebView handles the
			// event.
			returnValue = super.onTouchEvent(vtev);
			stopNestedScroll();
			break;
		}

		return returnValue;
	}

	@Override
	 public void setNestedScrollingEnabled(boolean enabled) {
		nestedHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	 public boolean isNestedScrollingEnabled() {
		return nestedHelper.isNestedScrollingEnabled();
	}

	@Override
	 public boolean startNestedScroll(int axes) {
		return nestedHelper.startNestedScroll(axes);
	}

	@Override
	 public void stopNestedScroll() {
		nestedHelper.stopNestedScroll();
	}

	@Override
	 public boolean hasNestedScrollingParent() {
		return nestedHelper.hasNestedScrollingParent();
	}

	@Override
	 public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
			int dyUnconsumed, int[] offsetInWindow) {
		return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
				offsetInWindow);
	}

	@Override
	 public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
			int[] offsetInWindow) {
		return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	 public boolean dispatchNestedFling(float velocityX, float velocityY,
			boolean consumed) {
		return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	 public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
	}
}
