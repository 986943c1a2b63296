/*
 * Click handler for a bubble that opens its URL through PluginRely on the current activity, then
 * cancels the controller's pending show and hides the holder's container. If the controller
 * reports it has not been shown today, the handler first stores true under the controller's
 * preference key.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;

class StartActivityClickListener implements View.OnClickListener {
          final BubbleController.BubbleViewHolder host;
          final String url;

          StartActivityClickListener(BubbleController.BubbleViewHolder holder, String s) {
                    host = holder;
                    url = s;
          }

          @Override
          public void onClick(View v) {
                    if (!host.owner.isShownToday()) {
                              SPHelperTemp.getInstance().setBoolean(host.owner.getPrefKey(), true);
                    }
                    //跳转页面，关闭
                    PluginRely.startActivityOrFragment(APP.getCurrActivity(), url, null);
                    host.owner.cancelScheduledShow();
                    host.container.setVisibility(View.GONE);
          }
}
