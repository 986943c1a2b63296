/*
 * Runnable that sets the enabled state of a given swipe-refresh layout to the stored flag when
 * run, which turns pull-to-refresh on or off.
 */
package com.torbedor.iReader.online;

import android.support.extend.swipeRefreshLayout.ZYSwipeRefreshLayout;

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
	}

	public void run()
	{
		layout.setEnabled(enabled);
	}
}
