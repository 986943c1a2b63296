package com.torbedor.iReader.online.ui;

import com.android.internal.util.Predicate;

/**
 * Reapplies the web view's cache mode on refresh.
 */
class WebViewRefreshTask implements Runnable
{
	final CustomWebView webView;

	WebViewRefreshTask(CustomWebView webView)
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
