/*
 * Applies CustomWebView events to ActivityReFee. Event 0 recomputes the menu bar heights, 6
 * updates the screen orientation, 4 sets the title and back button, and 5 hides the progress
 * dialog; other codes are ignored.
 */
package com.torbedor.iReader.online.ui;

import android.view.View;
import com.torbedor.iReader.app.MSG;

class ReFeeWebViewListener implements OnWebViewEventListener
{
	final ActivityReFee activity;

	ReFeeWebViewListener(ActivityReFee activity)
	{
		this.activity = activity;
	}

	@Override
	public void onWebViewEvent(CustomWebView view, int event, Object attach)
	{
		switch (event)
		{
			case 0:
				// A set keep-alive flag clears the history once and is then reset, so later events
				// leave the history alone.
				if (ActivityOnline.sKeepAlive)
				{
					ActivityOnline.sKeepAlive = false;
					activity.webView.clearHistory();
				}
				
				activity.initMenuBarHeights();
				break;
			case 6:
				activity.updateScreenPortrait();
			break;
			case 4:
				String title = (String) attach;
				activity.orderTitleView.setText(title);
				// The back button shows only while the web view has a page to go back to.
				if (activity.webView != null && activity.webView.canGoBack())
					activity.backButton.setVisibility(View.VISIBLE);
				else
					activity.backButton.setVisibility(View.GONE);
				break;
			case 5:
				activity.getHandler().sendEmptyMessage(MSG.MSG_APP_HIDE_PROGRESS_DIALOG);
				break;
		}
	}

}
