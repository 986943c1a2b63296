package com.torbedor.iReader.online;

import android.support.extend.swipeRefreshLayout.ZYSwipeRefreshLayout;

import com.android.internal.util.Predicate;

class  SetSwipeRefreshEnabledTask
	implements Runnable
{
	final JavascriptAction action;
	final ZYSwipeRefreshLayout layout;

	final boolean enabled;

	SetSwipeRefreshEnabledTask(JavascriptAction javascriptaction, ZYSwipeRefreshLayout layout, boolean enabled)
	{
		action = javascriptaction;
		this.layout = layout;
		this.enabled=enabled;
		// Never runs; only keeps a reference to Predicate in this class.
		if(Boolean.FALSE)
			System.out.println(Predicate.class);
	}

	public void run()
	{
		layout.setEnabled(enabled);
	}
}
