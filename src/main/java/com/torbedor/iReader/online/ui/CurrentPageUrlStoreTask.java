/*
 * Stores an int value under the web view's original URL in its currentPageUrls map when run,
 * skipping pages whose URL is null or empty.
 */
package com.torbedor.iReader.online.ui;

import android.text.TextUtils;

class CurrentPageUrlStoreTask implements Runnable
{
	final CustomWebView webView;
	final int value;

	CurrentPageUrlStoreTask(CustomWebView webView, int value)
	{
		this.webView = webView;
		this.value = value;
	}

	@Override
	public void run()
	{
		String url = webView.getOriginalUrl();
		if (TextUtils.isEmpty(url))
			return;
		webView.currentPageUrls.put(url, value);
	}
	
}
