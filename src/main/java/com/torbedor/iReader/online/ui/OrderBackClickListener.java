/*
 * Handles the back button on the ActivityReFee order page. It steps the web view back one page and
 * logs a click event describing the order page and a back action.
 */
package com.torbedor.iReader.online.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class OrderBackClickListener implements View.OnClickListener
{
	final ActivityReFee activity;

	OrderBackClickListener(ActivityReFee activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// When the web view is absent, nothing happens and no event is logged.
		if (activity.webView != null)
		{
			activity.webView.goBack();
			ArrayMap<String, String> pageAttr = new ArrayMap<>();
			pageAttr.put("page_type", "order");
			pageAttr.put("page_name", "\u8ba2\u5355\u9875");
			pageAttr.put("page_key", "");
			pageAttr.put("cli_res_type", "back");
			BEvent.clickEvent(pageAttr,true,null);
		}
		
	}
	
}
