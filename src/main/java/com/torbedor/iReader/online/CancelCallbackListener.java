/*
 * Progress-cancel listener that, on cancel, calls a named JavaScript function with no arguments in
 * the owning action's web view.
 */
package com.torbedor.iReader.online;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

class CancelCallbackListener
	implements APP.ProgressCancelListener
{

	final JavascriptAction action;
	final String callbackName;

	CancelCallbackListener(JavascriptAction javascriptaction, String s)
	{
		action = javascriptaction;
		callbackName = s;
	}

	public void onCancel(Object obj)
	{
		// Skipped when the web view is gone or no name was given; for example, name onCancel loads
		// javascript:onCancel().
		if(action.webView != null && !TextUtils.isEmpty(callbackName))
		{
			String s = (new StringBuilder()).append("javascript:").append(callbackName).append("()").toString();
			action.webView.loadUrl(s);
		}
	}
}
