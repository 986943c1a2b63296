/*
 * Runnable that switches swipe on or off in the fragment that hosts the action's web view, which
 * must be a CustomWebView.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.online.ui.CustomWebView;

class SetFragmentStateTask implements Runnable
{

	final JavascriptAction action;
	final boolean flag;

	SetFragmentStateTask(JavascriptAction javascriptaction, boolean flag1)
	{
		action = javascriptaction;		
		flag=flag1;
	}

	public void run()
	{
		((CustomWebView)action.webView).getFragment().setSwipeEnabled(flag);
	}
}
