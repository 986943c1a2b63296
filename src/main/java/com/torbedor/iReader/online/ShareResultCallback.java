/*
 * Share listener that reports the outcome to a named JavaScript function in the action's web view.
 * The function gets true on success and false on failure, and the failure text is not passed on.
 * Nothing is sent once the web view is gone.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.Platform.Share.IShareListener;

class ShareResultCallback
	implements IShareListener
{

	final JavascriptAction action;
	final String functionName;

	ShareResultCallback(JavascriptAction javascriptaction, String s)
	{
		action = javascriptaction;
		functionName = s;
	}

	public void onSuccess()
	{
		if(action.webView != null)
			action.webView.loadUrl((new StringBuilder()).append("javascript:").append(functionName).append("(true)").toString());
	}

	public void onFail(String s)
	{
		if(action.webView != null)
			action.webView.loadUrl((new StringBuilder()).append("javascript:").append(functionName).append("(false)").toString());
	}
}
