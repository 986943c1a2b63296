/*
 * Clears the history of the client's web view when run; CustomWebViewClient posts it with a delay
 * after a page finishes.
 */
package com.torbedor.iReader.online.ui;

import com.torbedor.iReader.tools.LOG;

class ClearHistoryTask implements Runnable
{
	final CustomWebViewClient webClient;

	ClearHistoryTask(CustomWebViewClient webClient)
	{
		this.webClient = webClient;
	}

	@Override
	public void run()
	{
		try
		{
			webClient.webView.clearHistory();
		}
		catch (Throwable e)
		{
			LOG.e(e);
		}
	}
	
}
