/*
 * Re-applies the cache mode of the held CustomWebView each time it is run.
 */
package com.torbedor.iReader.online.ui;

class WebViewUpdateTask implements Runnable
{
	final CustomWebView webView;

	WebViewUpdateTask(CustomWebView webView)
	{
		this.webView = webView;
	}

	@Override
	public void run()
	{
		webView.applyCacheMode();
	}
	
}
