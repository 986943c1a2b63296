package com.torbedor.iReader.online.ui;

import com.android.internal.util.Predicate;

/**
 * Reapplies the web view's cache mode when posted.
 */
class WebViewUpdateTask implements Runnable
{
	final CustomWebView webView;

	WebViewUpdateTask(CustomWebView webView)
	{
		this.webView = webView;
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void run()
	{
		webView.applyCacheMode();
	}
	
}
