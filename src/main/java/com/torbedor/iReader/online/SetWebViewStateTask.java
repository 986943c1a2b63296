package com.torbedor.iReader.online;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.online.ui.ProgressWebView;

class SetWebViewStateTask
	implements Runnable
{

	final JavascriptAction action;
	final boolean show;
	final ProgressWebView webView;

	SetWebViewStateTask(JavascriptAction javascriptaction, boolean flag, ProgressWebView progresswebview)
	{
		action = javascriptaction;
		show = flag;
		webView = progresswebview;
		// Never runs; only keeps a reference to Predicate in this class.
		if(Boolean.FALSE)
			System.out.println(Predicate.class);
	}

	public void run()
	{
		if(show)
			webView.enableRefresh();
		else
			webView.disableRefresh();
	}
}
