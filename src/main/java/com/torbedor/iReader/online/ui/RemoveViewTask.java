/*
 * Removes the error view from the web view's parent when the parent has more than one child. It
 * then makes the web view that layout's swipeable child and redraws the parent.
 */
package com.torbedor.iReader.online.ui;

import android.support.extend.swipeRefreshLayout.MultiSwipeRefreshLayout;
import android.view.ViewGroup;

class RemoveViewTask implements Runnable
{
	final ActivityReFee activity;

	RemoveViewTask(ActivityReFee activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ViewGroup group = (ViewGroup) activity.webView.getParent();
		if (group.getChildCount() > 1)
		{
			group.removeView(activity.errorView);
			// If the parent is not a MultiSwipeRefreshLayout, the cast fails, the error is printed
			// and the redraw still runs.
			try
			{
				((MultiSwipeRefreshLayout) group).setSwipeableChildren(activity.webView);
			}
			catch (Throwable e)
			{
				if (e != null)
					e.printStackTrace();
			}
		}
		group.postInvalidate();
	}
	
}
