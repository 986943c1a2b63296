/*
 * Opens the URL held by its UrlClickListener once login has finished, passing a newActivity flag
 * in the bundle given to the router.
 */
package com.torbedor.iReader.globalDialog;

import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.dync.PluginRouter;

class LoginOpenRunnable implements Runnable {
    final UrlClickListener parent;

    LoginOpenRunnable(UrlClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        PluginRouter.openUrl(APP.getCurrActivity(), parent.url, bundle);
    }
}
