/*
 * Runnable that switches refresh on a given ProgressWebView: true calls enableRefresh and false
 * calls disableRefresh.
 */
package com.torbedor.iReader.online;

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
	}

	public void run()
	{
		if(show)
			webView.enableRefresh();
		else
			webView.disableRefresh();
	}
}
