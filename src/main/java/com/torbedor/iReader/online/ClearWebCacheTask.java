/*
 * Runnable that clears the owning action's web view cache, including files on disk.
 */
package com.torbedor.iReader.online;

class ClearWebCacheTask
	implements Runnable
{

	final JavascriptAction action;

	ClearWebCacheTask(JavascriptAction javascriptaction)
	{
		action = javascriptaction;
	}

	public void run()
	{
		action.webView.clearCache(true);
	}
}
