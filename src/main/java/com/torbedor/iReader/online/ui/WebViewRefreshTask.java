/*
 * Re-applies the cache mode of the held CustomWebView each time it is run.
 */
package com.torbedor.iReader.online.ui;

class WebViewRefreshTask implements Runnable
{
	final CustomWebView webView;

	WebViewRefreshTask(CustomWebView webView)
	{
		this.webView = webView;
	}

	@Override
	public void run()
	{
		webView.applyCacheMode();
	}
	
}
