package com.torbedor.iReader.online.ui;

import com.android.internal.util.Predicate;

/**
 * Stops the float view's loading animation once the page has loaded, if the fragment has a float
 * view.
 */
class FloatViewHideTask implements Runnable
{
	final CustomWebView webView;

	FloatViewHideTask(CustomWebView webView)
	{
		this.webView = webView;
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void run()
	{
		if (webView.getFragment().mFloatView != null)
		{
			webView.getFragment().mFloatView.showLoading(false);// 添加网页载入完成隐藏菜单加载动画调用
		}
	}
	
}
