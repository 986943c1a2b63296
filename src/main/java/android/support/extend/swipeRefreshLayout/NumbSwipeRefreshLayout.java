/*
 * Narrows the inherited intercept decision to steep drags. The first two MOVE events of a gesture
 * supply a start point and an end point, and the gesture is taken only if |dy|/|dx| between them
 * exceeds tan_threshold. Both the intercept path and the touch path reset the sampling state when
 * a gesture ends, so each gesture is measured anew.
 */
package android.support.extend.swipeRefreshLayout;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NumbSwipeRefreshLayout extends MultiSwipeRefreshLayout {
	private final static float tan_default = -1.0f;
	private final static int time_default = 2;

	private static final String TAG = "NestScrollSwipeRefreshLayout";

	public static final int FULL_ANGEL = 360;

	/**
	 * 1.0 is the tangent of 45 degrees, so only drags steeper than the diagonal qualify.
	 */
	private float tan_threshold = 1.0f;
	private float[][] touchPoints = { { -1, -1 }, { -1, -1 } };
	private int collectTime = time_default;

	private float tan_condition = tan_default;

	public NumbSwipeRefreshLayout(Context context) {
		super(context);
	}

	public NumbSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			tan_condition = tan_default;
			collectTime = time_default;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = MotionEventCompat.getActionMasked(event);
		final int n = event.getHistorySize();
		// The parent sees every event first and its result is only filtered below; while
		// refreshing, the gesture is always taken.
		boolean result = super.onInterceptTouchEvent(event);
		if (isRefreshing()) return true;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (collectTime == 0) break;
			if (--collectTime == 1) {
				if (n == 0) {
					touchPoints[0][0] = event.getX();
					touchPoints[0][1] = event.getY();
				} else {
					touchPoints[0][0] = event.getHistoricalX(0, 0);
					touchPoints[0][1] = event.getHistoricalY(0, 0);
				}
			} else if (collectTime == 0) {
				touchPoints[1][0] = event.getX();
				touchPoints[1][1] = event.getY();
				// This is float division: dy 30 and dx 10 give 3, which intercepts; dx 0 with a
				// nonzero dy gives Infinity, which also intercepts; no movement gives NaN, which
				// never passes the test.
				tan_condition = Math.abs(touchPoints[0][1] - touchPoints[1][1])
						/ Math.abs(touchPoints[0][0] - touchPoints[1][0]);
			}
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			tan_condition = tan_default;
			collectTime = time_default;
			break;
		}
		if (result) {
			return (tan_condition > tan_threshold) ? true : false;
		}
		return false;
	}
}
