package com.torbedor.iReader.online;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.online.ui.CustomWebView;

class SetFragmentStateTask implements Runnable
{

	final JavascriptAction action;
	final boolean flag;

	SetFragmentStateTask(JavascriptAction javascriptaction, boolean flag1)
	{
		action = javascriptaction;		
		flag=flag1;
		// Never runs; only keeps a reference to Predicate in this class.
		if(Boolean.FALSE)
			System.out.println(Predicate.class);
	}

	public void run()
	{
		((CustomWebView)action.webView).getFragment().setSwipeEnabled(flag);
	}
}
