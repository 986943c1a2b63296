/*
 * Runnable that calls the page's loginSuccess JavaScript function with no arguments in the
 * action's web view.
 */
package com.torbedor.iReader.online;

class NotifyLoginSuccessTask implements Runnable
{

	final JavascriptAction action;

	NotifyLoginSuccessTask(JavascriptAction javascriptaction)
	{
		action = javascriptaction;
	}

	public void run()
	{
		action.webView.loadUrl("javascript:loginSuccess()");
	}
}
