package com.torbedor.iReader.online;

import com.android.internal.util.Predicate;

class NotifyLoginSuccessTask implements Runnable
{

	final JavascriptAction action;

	NotifyLoginSuccessTask(JavascriptAction javascriptaction)
	{
		action = javascriptaction;
		// Never runs; only keeps a reference to Predicate in this class.
		if(Boolean.FALSE)
			System.out.println(Predicate.class);
	}

	public void run()
	{
		action.webView.loadUrl("javascript:loginSuccess()");
	}
}
