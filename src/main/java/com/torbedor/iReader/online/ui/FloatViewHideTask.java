package com.torbedor.iReader.online.ui;

/**
 * Brings the float view back (setShown(false), itself delayed) after the web view stops scrolling,
 * if the fragment has a float view.
 */
class FloatViewHideTask implements Runnable
{
	final CustomWebView webView;

	FloatViewHideTask(CustomWebView webView)
	{
		this.webView = webView;
	}

	@Override
	public void run()
	{
		if (webView.getFragment().mFloatView != null)
		{
			webView.getFragment().mFloatView.setShown(false);// 添加网页载入完成隐藏菜单加载动画调用
		}
	}
	
}
