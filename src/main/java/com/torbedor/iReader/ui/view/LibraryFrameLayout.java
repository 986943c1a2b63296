/*
 * Frame layout that animates the vertical scroll of its second child over 200 ms, either back to 0
 * or from 0 to a target. The direction of the running animation is tracked in scrollToTop, so a
 * repeated request in the same direction does not restart it.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class LibraryFrameLayout extends FrameLayout {

	private static final int DURATION = 200;
	private ValueAnimator scrollAnimator;
	private boolean scrollToTop = true;

	public LibraryFrameLayout(Context context) {
		super(context);
	}

	public LibraryFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LibraryFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Nothing happens with fewer than two children. A nonzero target starts only from scroll 0,
	 * and a return to 0 starts only when not already there; a running animation in the opposite
	 * direction is cancelled first.
	 */
	public void animateScrollTo(int targetScroll) {
		if (getChildCount() < 2) {
			return;
		}
		View view = getChildAt(1);
		if (view == null) {
			return;
		}
		if (targetScroll == 0) {
			if (view.getScrollY() != 0) {
				if (scrollAnimator != null && scrollAnimator.isRunning()) {
					if (scrollToTop) {
						return;
					}
					scrollAnimator.cancel();
				}
				scrollToTop = true;
				scrollAnimator = ValueAnimator.ofInt(view.getScrollY(), 0);
				scrollAnimator.addUpdateListener(new LibraryScrollUpdateListener(this, view));
				scrollAnimator.setDuration(DURATION);
				scrollAnimator.start();
			}
		} else {
			if (view.getScrollY() == 0) {
				if (scrollAnimator != null && scrollAnimator.isRunning()) {
					if (!scrollToTop) {
						return;
					}
					scrollAnimator.cancel();
				}
				scrollToTop = false;
				scrollAnimator = ValueAnimator.ofInt(view.getScrollY(), targetScroll);
				scrollAnimator.addUpdateListener(new LibraryScrollAnimatorListener(this, view));
				scrollAnimator.setDuration(DURATION);
				scrollAnimator.start();
			}
		}
	}

	/**
	 * Returns false when there is no second child.
	 */
	public boolean isAtTop() {
		if (getChildCount() < 2) {
			return false;
		}
		return getChildAt(1).getScrollY() == 0;
	}
}
