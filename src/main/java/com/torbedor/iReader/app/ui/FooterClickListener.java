/*
 * Listener for a permission popup footer that logs a usPe_popup_click event with pos 8 for every
 * click. Event 11 opens the write-settings screen and logs tg 1, and every other event logs tg 0.
 */
package com.torbedor.iReader.app.ui;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.permission.PermissionUtils;

class FooterClickListener implements IDefaultFooterListener
{
    final ActivityBase activity;


    FooterClickListener(ActivityBase activitybase)
    {
        super();
        activity = activitybase;
    }

    @Override
    public void onEvent(int what, Object arg)
    {
        // Event 1 and the final else branch log identical events.
        if (what == 1)
        {
            ArrayMap<String, String> item = new ArrayMap<>();
            item.put("tg", "0");
            item.put("pos", "8");
            BEvent.event("usPe_popup_click", item);
        } else if (what == 11)
        {
            //去设置
            PermissionUtils.openWriteSettings();

            //点击去设置，开
            ArrayMap<String, String> item = new ArrayMap<>();
            item.put("tg", "1");
            item.put("pos", "8");
            BEvent.event("usPe_popup_click", item);
        } else
        {
            ArrayMap<String, String> item = new ArrayMap<>();
            item.put("tg", "0");
            item.put("pos", "8");
            BEvent.event("usPe_popup_click", item);
        }
    }
}
