package com.torbedor.iReader.online;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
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
		// Never runs; only keeps a reference to Predicate in this class.
		if(Boolean.FALSE)
			System.out.println(Predicate.class);
	}

	public void onCancel(Object obj)
	{
		if(action.webView != null && !TextUtils.isEmpty(callbackName))
		{
			String s = (new StringBuilder()).append("javascript:").append(callbackName).append("()").toString();
			action.webView.loadUrl(s);
		}
	}
}
