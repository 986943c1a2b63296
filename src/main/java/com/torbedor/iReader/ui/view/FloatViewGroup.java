/*
 * Frame layout that pins a single child to its bottom-right corner, raised by bottomOffset plus
 * the part of this view that lies below the activity's content area. A show request animates a
 * progress value from its current point to 1. A hide request is deferred 700 ms through a posted
 * runnable, so a quick re-show removes it. The value given to setOffset takes effect only at the
 * next single-child layout, after which setTranslationY subtracts it from every translation.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class FloatViewGroup extends FrameLayout {

	private static final float ALPHA_RATIO = 0.8f;
	private static final int ANIMATION_DURATION = 250;

	private BaseFragment fragment;
	private int bottomOffset = IreaderApplication.getInstance().getResources()
			.getDimensionPixelOffset(R.dimen.float_view_bottome_offset);
	int childWidth = 0;
	private boolean shown = false;
	float progress = 0;
	private int targetOffset = 0;
	private int translationOffset = 0;
	ValueAnimator animator = null;
	private Runnable hideRunnable = new FloatAnimationStarter(this);

	public FloatViewGroup(@NonNull Context context) {
		super(context);
	}

	public FloatViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}

	public BaseFragment getFragment() {
		return fragment;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// With exactly one child the custom placement is used; any other count falls back to
		// standard FrameLayout layout.
		if (getChildCount() == 1) {
			layoutChild();
		} else {
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	public void layoutChild() {
		if (getChildCount() == 1) {
			// Example: on a 1080x1920 view with bottomOffset 48 and no extra offset, a 200x100
			// child is laid out at (880, 1772, 1080, 1872).
			int offset = bottomOffset + computeOffset();
			View child = getChildAt(0);
			childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			int x = getWidth() - childWidth;
			int y = getHeight() - childHeight - offset;
			int r = getWidth();
			int b = getHeight() - offset;
			child.layout(x, y, r, b);
			this.translationOffset = targetOffset;
		}
	}

	@Override
	public void setTranslationY(float translationY) {
		super.setTranslationY(translationY - translationOffset);
	}

	public void setShown(boolean shown) {
		if (getChildCount() == 1) {
			if (!shown && this.shown) {
				this.shown = shown;
				removeCallbacks(hideRunnable);
				postDelayed(hideRunnable, 700);
			} else if (shown && !this.shown) {
				this.shown = shown;
				removeCallbacks(hideRunnable);
				if (animator != null && animator.isRunning()) {
					animator.cancel();
				}
				if (animator == null) {
					animator = ValueAnimator.ofFloat(0, 1);
				} else {
					// An existing animator already at progress 1 has nothing to run, and shown
					// stays true.
					if (progress == 1) {
						return;
					}
					animator.setFloatValues(progress, 1);
				}
				// Duration scales with the remaining distance: from progress 0.4 it runs 0.6 × 250
				// = 150 ms.
				animator.setDuration((long) ((1 - progress) * ANIMATION_DURATION));
				animator.addUpdateListener(new FloatViewAnimatorUpdateListener(this));
				animator.start();
			}
		}
	}

	public long getAnimDuration() {
		return (long) ((1 - progress) * ANIMATION_DURATION);
	}

	/**
	 * Returns this view's screen top plus the gap between the content view's bottom and this
	 * view's bottom, minus the current translation. Example: top 0, height 1920, content at screen
	 * y 72 with height 1776 gives 0 + 1920 - 72 - 1776 = 72. With no activity found, it is just
	 * the negated translation.
	 */
	private int computeOffset() {
		Activity ancestor = null;
		if (getContext() instanceof Activity) {
			ancestor = (Activity)getContext();
		} else {
			 ancestor = APP.getCurrActivity();
		}
		float offset = 0;
		if (ancestor != null) {
			View content = ancestor.findViewById(android.R.id.content);
			int[] location = new int[2];
			getLocationOnScreen(location);
			offset += location[1];
			if (content != null) {
				content.getLocationOnScreen(location);
				offset += getHeight() - location[1] - content.getHeight();
			}
		}
		return (int) (offset - getTranslationY());
	}

	public void setOffset(int offset) {
		this.targetOffset = offset;
	}
}
