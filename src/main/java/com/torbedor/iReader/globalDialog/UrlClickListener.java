/*
 * Opens a stored URL when a view is clicked, routing through login first when needsLogin is set.
 */
package com.torbedor.iReader.globalDialog;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.StringUtil;

final class UrlClickListener implements View.OnClickListener {

    final String url;
    final boolean needsLogin;

    UrlClickListener(String url, boolean needsLogin) {
        this.url = url;
        this.needsLogin = needsLogin;
    }

    @Override
    public void onClick(View v) {
        // An empty URL makes the click do nothing.
        if (!StringUtil.isEmpty(url)) {
            if (needsLogin) {
                // The runnable reads url back from this listener, so the same URL opens after
                // login completes.
                PluginRely.doAfterLogin(APP.getCurrActivity(), new LoginOpenRunnable(this));
            } else {
                PluginRouter.openUrl(APP.getCurrActivity(), url, null);
            }
        }
    }

}
