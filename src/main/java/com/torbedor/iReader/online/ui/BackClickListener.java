/*
 * Back button handler for the fee page. When ActivityFee has a web view, it steps back one page in
 * that view's history and logs a click event that describes a back tap on the order page.
 */
package com.torbedor.iReader.online.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class BackClickListener implements View.OnClickListener
{
    final ActivityFee activity;

    BackClickListener(ActivityFee activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // With no web view, a tap neither navigates nor logs anything.
        if (activity.webView != null) {
            activity.webView.goBack();
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("page_type", "order");
            params.put("page_name", "订单页");
            params.put("page_key", "");
            params.put("cli_res_type", "back");
            BEvent.clickEvent(params, true, null);
        }
    }
}
