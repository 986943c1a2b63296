/*
 * A ListView that passes scroll callbacks on to any number of listeners and turns over-scrolling
 * at either end into load requests. The first addOnScrollListener call installs one
 * AccordantScrollRelay, which reads scrollListeners on each callback. onTouchEvent records the
 * drag start and latest Y so that onOverScrolled can pick a direction when the over-scroll offset
 * is zero. An arbitrary extra object can be attached to the view.
 */
package com.torbedor.iReader.read.Search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView that forwards scroll events to several listeners and reports over-scrolling as load requests.
 */
public class AccordantListView extends ListView
{
	public AccordantListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public AccordantListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AccordantListView(Context context)
	{
		super(context);
	}

	List<OnScrollListener> scrollListeners;

	/**
	 * This override does nothing, so the relay stays the only listener registered with the
	 * framework; callers must use addOnScrollListener instead.
	 */
	@Override
	@Deprecated
	public void setOnScrollListener(OnScrollListener l)
	{
		// Skip calling
	}

	public void addOnScrollListener(OnScrollListener onScrollListener)
	{
		// The relay is created only on the first add, together with the list it reads. Later adds
		// only append, and a listener added twice is called twice.
		if (scrollListeners == null)
		{
			scrollListeners = new ArrayList<OnScrollListener>();
			
			super.setOnScrollListener(new AccordantScrollRelay(this));
		}
		scrollListeners.add(onScrollListener);
	}

	private OnLoadListener loadListener = null;

	public void setLoadListener(OnLoadListener l)
	{
		loadListener = l;
	}

	/**
	 * Notified when the list is over-scrolled at one of its ends.
	 */
	public interface OnLoadListener
	{
		/**
		 * Over-scrolled past the bottom.
		 */
		void onLoadForward();

		/**
		 * Over-scrolled past the top.
		 */
		void onLoadBack();
	}

	/**
	 * These hold the Y of the last DOWN and the latest MOVE or UP; their difference is the drag
	 * direction used by onOverScrolled.
	 */
	private float touchDownY = 0;
	private float lastTouchY = 0;
	private boolean interceptEnabled = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touchDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			lastTouchY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			Log.e("test scroll", "ACTION_UP: ");
			lastTouchY = ev.getY();
			break;
		}

		// The event always reaches super, so normal scrolling and flinging still run after the
		// positions are recorded.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
	{
		if (loadListener == null)
		{
			super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		} else
		{
			// A positive offset means past the bottom and asks to load forward; a negative one
			// means past the top and asks to load back.
			if (scrollY > 0)
			{
				loadListener.onLoadForward();
			} else if (scrollY < 0)
			{
				loadListener.onLoadBack();
			} else if (scrollY == 0)
			{
				// no scroll offset: decide by the drag direction
				float d = lastTouchY - touchDownY;
				// For example, down at 300 and last move at 420 gives d = 120, a downward drag at
				// the top, so onLoadBack runs; d = 0 calls neither method.
				if (d > 0)
				{
					loadListener.onLoadBack();
				} else if (d < 0)
				{
					loadListener.onLoadForward();
				}

			}
			super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		}

	}

	private Object extra = null;

	public void setExtra(Object o)
	{
		extra = o;
	}

	public Object getExtra()
	{
		return extra;
	}

	/**
	 * Whether the last child reaches the bottom of the view.
	 */
	public boolean isAtBottom()
	{
		int c = getChildCount();
		// An empty list reports false, not "at bottom".
		if (c == 0)
		{
			return false;
		}
		int bottom = getChildAt(c - 1).getBottom();
		// Only the last attached child is checked, against the measured height.
		return bottom >= getMeasuredHeight();
	}

}
