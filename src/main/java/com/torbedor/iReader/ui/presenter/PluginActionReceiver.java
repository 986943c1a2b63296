/*
 * Receives plugin action broadcasts for LoadPluginPresenter. It ignores broadcasts without extras
 * or whose pluginId differs, compared case-insensitively, and posts the rest to the view's handler
 * as a PluginActionRunnable.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.idea.ActionObservable;

class PluginActionReceiver extends ActionObservable.ActionReceiver {
    final LoadPluginPresenter presenter;

    PluginActionReceiver(LoadPluginPresenter p) {
        super();
        presenter = p;
    }
    @Override
    public void onReceive(Context context, final Intent intent) {
        if (intent.getExtras() == null) return;
        if (!intent.getExtras().getString("pluginId")
                .equalsIgnoreCase(presenter.pluginId)) return;
        presenter.mView.getHandler().post(new PluginActionRunnable(this, intent));
    }
}
