package com.torbedor.iReader.online;

import com.android.internal.util.Predicate;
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
		// Never runs; only keeps a reference to Predicate in this class.
		if(Boolean.FALSE)
			System.out.println(Predicate.class);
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
